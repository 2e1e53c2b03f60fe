/*
 * Rescales float sample arrays in place according to their amplitude. It provides RMS
 * normalization, a min-to-max ratio of sliding window sums, an envelope-driven gain curve, gated
 * or ungated automatic gain control, and a ratio of the level after each sample to the level
 * before it. Most methods first build an envelope as a running sum of absolute values over a
 * window, then derive each sample's gain from that sum relative to its largest value. Scratch
 * arrays are kept in fields and reused between calls: applyLogAmp and the applyAGC overloads share
 * one pair, and applyPrePost uses its own. Each public method passes any Exception to
 * ExceptionMonitor.add, and on null or too-short input returns early (or returns 0) without
 * changing the array.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ArrayRenormalization
{
    /**
     * Absolute values of the current input. In centered mode they are surrounded by windowSize
     * zeros on each side, where windowSize is the halved value; in Bottom mode they are unpadded.
     */
    protected float[]       m_inputWeight           = null;
    /**
     * Window sum for each index of m_inputWeight. It is reallocated together with m_inputWeight,
     * so the two always have equal length.
     */
    protected float[]       m_inputWeightSum        = null;

    /**
     * Used by applyPrePost: m_temp1 holds the floored, smoothed magnitude, and m_temp2 serves
     * first as the smoothing copy and then as the trailing window sums.
     */
    protected float[]       m_temp1                 = null;
    protected float[]       m_temp2                 = null;
    protected float[]       m_temp3                 = null;
    
    
        public void rms(
                float[] inputWeight) 
    {
        try {
            
            if( inputWeight == null ) return;
            // Arrays of three or fewer samples are left untouched.
            if( inputWeight.length <= 3 ) return;
            
            float maxSignal                         = 0;
            
            for( int i=0; i<inputWeight.length; i++ ) maxSignal = Math.max( maxSignal , inputWeight[i] );

            // The maximum is taken over signed values starting from 0. An array with no positive
            // sample therefore stops here unscaled, even if it has large negative values.
            if( maxSignal < 1e-10f ){
                
                return;
            }
            
            float spectralSum                       = 0;
            
            // The mean of squares followed by 1/sqrt makes the RMS exactly 1. Example: [3,4,0,0]
            // gives a mean square of 25/4 = 6.25 and a ratio of 0.4, so the result is
            // [1.2,1.6,0,0].
            for( int i=0; i<inputWeight.length; i++ ) spectralSum+=inputWeight[i]*inputWeight[i];
            
            spectralSum/=inputWeight.length;
            
            float normRatio                         = 1.0f/(float)Math.sqrt(spectralSum);
            
            for( int i=0; i<inputWeight.length; i++ ) inputWeight[i]*=normRatio;
        }
        catch( Exception ex ){
            
            ExceptionMonitor.add( ex ); }
    }
    
    
    /**
     * 
     * @param input
     * @param windowSize
     * @return 
     */
        
        public float computeNoiseLevel(
                float[] input,
                int windowSize)
    {
        try {
            
            // The window is at least 3 samples, and the input must be longer than the window or 0
            // is returned.
            windowSize                              = Math.max( windowSize , 3 );

            if( input == null ) return 0;
            if( input.length <= windowSize ) return 0;

            float runningSum                        = 0;
            
            for( int i=0; i<windowSize; i++ ){
                
                runningSum+=Math.abs(input[i]); 
            }
            
            // Both extremes start from the first window's sum, so that window counts toward the
            // min and the max.
            float maxVal                            = runningSum + 0;
            float minVal                            = runningSum + 0;
             
            for( int i=windowSize; i<input.length; i++ ){ 

                // Sliding by one sample drops the oldest magnitude and adds the newest, so the
                // whole scan is linear in length.
                runningSum=runningSum - Math.abs(input[i-windowSize]) + Math.abs(input[i]);
                maxVal=Math.max( maxVal , runningSum );
                minVal=Math.min( minVal , runningSum );
            }
 
            // The result lies in [0,1] and is near 1 for a steady level. Example: magnitudes
            // [1,1,1,4,4,4] with window 3 give sums 3,6,9,12, so the result is 3/12 = 0.25. The
            // 1e-30 makes all-zero input return 0 instead of dividing by zero.
            return minVal/(maxVal+1e-30f);
        }
        catch( Exception ex ){ 

            ExceptionMonitor.add(ex);
            return 0;
        }
    }
    
    /**
     * 
     * @param input
     * @param gamma
     * @param windowSize 
     */
        
        public void applyLogAmp(
                float[] input,
                double gamma,
                int windowSize)
    {
        try {
            
            // Clamping keeps gamma-gamma² and the powers of gamma in the coefficients away from
            // zero.
            gamma                                   = Math.min( Math.max( gamma , 0.01 ) , 0.99 );
 
            // linear part above gamma, cubic part below; both meet at 1/gamma
            final double            scurve[]        =
                                    {
                                        (gamma-1)/(gamma-gamma*gamma),
                                        1.0-((gamma-1)/(gamma-gamma*gamma)),
                                        3.0/(gamma*gamma*gamma),
                                        2.0/(gamma*gamma*gamma*gamma)
                                    }; 
            
            // windowSize becomes a half-width: 3 becomes 1 and 10 becomes 5. w2 is the odd full
            // width, and the input must be longer than it.
            windowSize                              = Math.max( windowSize , 3 )/2;
            
            final int w2                            = 1 + 2*windowSize;
            
            if( input == null ) return;
            if( input.length <= w2 ) return;

            // Buffers get 100 spare slots and are reallocated only when too short, so later calls
            // with similar lengths reuse them.
            if( m_inputWeight == null ) { m_inputWeight = new float[ input.length + 2*windowSize + 100 ]; 
                                          m_inputWeightSum = new float[ input.length + 2*windowSize + 100 ]; }
            
            if( m_inputWeight.length < input.length + 2*windowSize ) { m_inputWeight = new float[ input.length + 2*windowSize + 100 ]; 
                                                                       m_inputWeightSum = new float[ input.length + 2*windowSize + 100 ]; }
            
            int mixOffset                           = input.length + windowSize;
            
            // The zero padding lets the window run past either end without bounds checks. It must
            // be rewritten on each call because the buffer keeps the previous call's data.
            for( int j=0; j<windowSize; j++ ){ m_inputWeight[j]=0; m_inputWeight[j+mixOffset]=0; }
            
            for( int i=0; i<input.length; i++ ) m_inputWeight[i+windowSize]=Math.abs(input[i]);
            
            // The sum is seeded with the first windowSize samples, so after the loop's first step
            // it holds the window for input 0.
            float runningSum                        = 0;

            for( int i=0; i<windowSize; i++ ){
                
                runningSum+=m_inputWeight[i+windowSize]; 
            }
           
            float maxSum                            = 0;
 
            // At padded index i the sum covers padded indices i-windowSize+1 through i+windowSize.
            // For input k = i-windowSize this spans inputs k-windowSize+1 through k+windowSize;
            // with half-width 2 that is k-1 through k+2.
            for( int i=windowSize; i<input.length+windowSize; i++ ){ 

                runningSum=runningSum - m_inputWeight[i-windowSize] + m_inputWeight[i+windowSize];
                maxSum=Math.max( maxSum , runningSum );
                m_inputWeightSum[i]=runningSum;
            }
            
            // Silent input stops here, before any division by maxSum.
            if( maxSum < 1e-9f ) return;
            
            for( int i=0; i<input.length; i++ ){
                
                double normVal                      = m_inputWeightSum[i+windowSize]/maxSum;
                
                // The gain is a cubic below gamma and a line above it. Example: gamma 0.5 gives
                // coefficients {-2,3,24,32}. The cubic 24x²-32x³ rises from 0 to 1 at x=0.25 and
                // peaks at 2 with zero slope at x=0.5. The line -2x+3 then falls from 2 to 1 at
                // x=1. Mid-level passages are boosted, the quietest are pushed toward zero, and
                // the loudest keep gain 1.
                normVal                             = (normVal>=gamma)?(scurve[0]*normVal + scurve[1]):((scurve[2]*normVal*normVal)-(scurve[3]*normVal*normVal*normVal));
                
                input[i]*=(float)normVal;
            }
        }
        catch( Exception ex ){

            ExceptionMonitor.add(ex); 
        }
    }
    
    
    /**
     * 
     * @param input
     * @param floorFactor
     * @param windowSize
     * @param ifPre
     * @param ifPost 
     */
        
        public void applyPrePost(
                float[] input,
                float floorFactor,
                int windowSize,
                boolean ifPre,
                boolean ifPost)
    {
        try {
            
            // Here windowSize is a full width of at least 3 and is not halved.
            windowSize                              = Math.max( windowSize , 3 );
            
            if( input == null ) return;
            if( input.length <= windowSize ) return;
            
            if( m_temp1 == null ) { m_temp1 = new float[ input.length + 5 + windowSize + 100 ]; 
                                    m_temp2 = new float[ input.length + 5 + windowSize + 100 ]; 
                                    m_temp3 = new float[ input.length + 5 + windowSize + 100 ]; }
            
            if( m_temp1.length < input.length + 5 + windowSize ){
                
                m_temp1 = new float[ input.length + 5 + windowSize + 100 ]; 
                m_temp2 = new float[ input.length + 5 + windowSize + 100 ]; 
                m_temp3 = new float[ input.length + 5 + windowSize + 100 ]; 
            }
            
            float absSum                            = 0;
            
            for( int i=0; i<input.length; i++ ) absSum+=Math.abs(input[i]);
            
            // Silent input is left unchanged.
            if( absSum < 1e-6f ) return;
            
            // noise floor offset: scaled mean absolute amplitude
            float m = floorFactor*absSum/input.length;
            
            // This also returns for a zero or negative floorFactor, so m is always positive below.
            if ( m < 1e-6f ) return;
            
            // Adding the floor m keeps every value positive. Window sums used later as divisors
            // are therefore nonzero, and near-silent stretches give ratios near 1 instead of huge
            // ones.
            for( int i=0; i<input.length; i++ ) m_temp1[i]=m+Math.abs(input[i]);

            // With ifPost, the floored magnitude is squared, so the later ratio compares energies
            // rather than amplitudes.
            if( ifPost ){
                
                for( int i=0; i<input.length; i++ )
                
                    m_temp1[i]*=m_temp1[i];
            }
            
            // Two passes of 0.25/0.5/0.25 smoothing are applied, with the first and last values
            // left unchanged. Copying into m_temp2 first makes each pass read unmodified values.
            for( int pass=1;pass<=2;pass++) { for ( int i=0; i<input.length; i++ ) m_temp2[i]=m_temp1[i]; for ( int i=1; i<input.length-1; i++ ) m_temp1[i]=0.25F*m_temp2[i-1] + 0.5F*m_temp2[i] + 0.25F*m_temp2[i+1]; }
           
            // trailing window sums over the preceding windowSize samples
            for( int i=0; i<input.length; i++ ){
                
                // m_temp2[i] becomes the sum of up to windowSize values just before i. Early
                // indices get partial sums, and index 0 gets 0.
                float noiseLocal                    = 0;
                
                for( int q=i-windowSize; q<i; q++ ){
                    
                    if( q < 0 ) continue;
                    if( q < input.length ) noiseLocal+=m_temp1[q];
                }

                m_temp2[i] = noiseLocal; 
            }

            // The first windowSize samples and the last windowSize+2 lack a full window on one
            // side and are set to zero. If the length is at most 2*windowSize+2, these two ranges
            // cover the whole array. m_temp1 and m_temp2 were already computed, so zeroing here
            // does not affect them.
            for( int i=0; i<windowSize; i++ )
                
                input[i]=0.0F;
            
            for( int i = Math.max( 0 , input.length - windowSize-2 ); i < input.length; i++ )
                
                input[i]=0.0F;
            
            // The upper bound keeps i+windowSize+1 at most length-2.
            for( int i=windowSize;i<input.length-windowSize-2;i++) {                    
                
                float noiseBias             = m_temp2[i];
                // The numerator sums samples i+1 through i+windowSize and the denominator sums
                // i-windowSize through i-1; both exclude i. The ratio therefore exceeds 1 where
                // the level rises after i.
                float noiseBiasRatio        = m_temp2[i+windowSize+1]/noiseBias;
                
                // With ifPre the sample is scaled by the ratio; otherwise the ratio itself
                // replaces the sample.
                float outputAmp             = (ifPre?(input[i]*noiseBiasRatio):(noiseBiasRatio));
                
                input[i]=outputAmp;}
        }
        catch( Exception ex ){

            ExceptionMonitor.add(ex); 
        }
    }
    
    /**
     * 
     * @param input
     * @param gamma
     * @param windowSize 
     */
        
        public void applyAGC(
                float[] input,
                float gamma,
                int windowSize)
    {
        try {
        
            // Center mode is used, with gamma passed through unchanged as a percentage.
            applyAGC( input , gamma , windowSize , AgcMethod.Center );
        }
        catch( Exception ex ){

            ExceptionMonitor.add( ex );
        }
    }
    
    
    /**
     * 
     * @param input
     * @param gamma
     * @param windowSize 
     */
        
        public void applyAGC(
                float[] input,
                float gamma,
                int windowSize,
                AgcMethod agcMethod)
    {
        try {
            
            // gamma is a percentage, so 20 becomes 0.2, clamped to [0,1]. It sets the gate as a
            // fraction of the loudest window.
            gamma                                   = Math.min( 1.0f , Math.max( 0.0f , gamma*0.01f ) );
 
            windowSize                              = Math.max( windowSize , 3 )/2;
            final int w2                            = 1 + 2*windowSize;
            
            if( input == null ) return;
            if( input.length <= w2 ) return;

            if( m_inputWeight == null ) { m_inputWeight = new float[ input.length + 2*windowSize + 100 ]; 
                                          m_inputWeightSum = new float[ input.length + 2*windowSize + 100 ]; }
            
            if( m_inputWeight.length < input.length + 2*windowSize ) { m_inputWeight = new float[ input.length + 2*windowSize + 100 ]; 
                                                                       m_inputWeightSum = new float[ input.length + 2*windowSize + 100 ]; }
            
            // The two modes are tested separately, so any other agcMethod value, including null,
            // leaves the input unchanged.
            if( AgcMethod.Bottom == agcMethod ){
                
                // trailing window of w2 samples
                float runningSum                        = 0;

                for( int i=0; i<input.length; i++ ){ 

                    m_inputWeight[i]=Math.abs(input[i]);
                    runningSum+=m_inputWeight[i];
                    if( i >= w2 ) runningSum-=m_inputWeight[i-w2];

                    // Each entry sums inputs i-w2+1 through i; the first w2-1 entries are partial
                    // sums.
                    m_inputWeightSum[i]=runningSum;
                } 
            
                float maxSum                            = 0;
                
                for( int i=0; i<input.length; i++ ){ 

                    maxSum=Math.max( maxSum , m_inputWeightSum[i] );
                }

                float refPower                          = maxSum*gamma;
            
                // The first windowSize samples are zeroed.
                for( int i=0; i<windowSize; i++ ){
                    
                    input[i]=0;
                }
            
                for( int i=windowSize; i<input.length; i++ ){
                    
                    // Above the gate, gain maxSum/sum lifts each window to the loudest level;
                    // below it, the sample is muted. Example: gamma 20 and maxSum 100 give
                    // refPower 20, so a sum of 50 doubles the sample and a sum of 10 zeroes it. A
                    // sum that passes the gate is above refPower, which is at least 0, so the
                    // division never divides by zero.
                    if( m_inputWeightSum[i]>refPower ){
                        
                        input[i]=(input[i]*maxSum)/m_inputWeightSum[i];
                    }
                    else{
                        
                        input[i]=0;
                    }
                }
            }
            
            if( AgcMethod.Center == agcMethod ){
    
                // centered window, padded with zeros on both sides
                int mixOffset                       = input.length + windowSize;
            
                // This builds the same centered envelope as applyLogAmp.
                for( int j=0; j<windowSize; j++ ){ m_inputWeight[j]=0; m_inputWeight[j+mixOffset]=0; }
            
                for( int i=0; i<input.length; i++ ) m_inputWeight[i+windowSize]=Math.abs(input[i]);
            
                float runningSum                        = 0;

                for( int i=0; i<windowSize; i++ ){
                
                    runningSum+=m_inputWeight[i+windowSize]; 
                }
           
                float maxSum                            = 0;
 
                for( int i=windowSize; i<input.length+windowSize; i++ ){ 

                    runningSum=runningSum - m_inputWeight[i-windowSize] + m_inputWeight[i+windowSize];
                    maxSum=Math.max( maxSum , runningSum );
                    m_inputWeightSum[i]=runningSum;
                }
            
                // Silent input returns before refPower and the divisions.
                if( maxSum < 1e-9f ) return;

                float refPower                          = maxSum*gamma;
            
                for( int i=0; i<input.length; i++ ){
                    
                    if( m_inputWeightSum[i+windowSize]>refPower ){
                        
                        input[i]=(input[i]*maxSum)/m_inputWeightSum[i+windowSize];
                    }
                    else{
                        
                        input[i]=0;
                    }
                }
            }
        }
        catch( Exception ex ){

            ExceptionMonitor.add(ex); 
        }
    }
    
    /**
     * 
     * @param input
     * @param windowSize 
     */
        
        public void applyAGC(
                float[] input,
                int windowSize)
    {
        try {
            
            // The half-width is derived as in the other overloads: max(windowSize,3)/2.
            windowSize                              = Math.max( windowSize , 3 )/2;
            final int w2                            = 1 + 2*windowSize;
            
            if( input == null ) return;
            if( input.length <= w2 ) return;

            if( m_inputWeight == null ) { m_inputWeight = new float[ input.length + 2*windowSize + 100 ]; 
                                          m_inputWeightSum = new float[ input.length + 2*windowSize + 100 ]; }
            
            if( m_inputWeight.length < input.length + 2*windowSize ) { m_inputWeight = new float[ input.length + 2*windowSize + 100 ]; 
                                                                       m_inputWeightSum = new float[ input.length + 2*windowSize + 100 ]; }
            
            int mixOffset                           = input.length + windowSize;
            
            for( int j=0; j<windowSize; j++ ){ m_inputWeight[j]=0; m_inputWeight[j+mixOffset]=0; }
            
            for( int i=0; i<input.length; i++ ) m_inputWeight[i+windowSize]=Math.abs(input[i]);
            
            float runningSum                        = 0;

            for( int i=0; i<windowSize; i++ ){
                
                runningSum+=m_inputWeight[i+windowSize]; 
            }
           
            float maxSum                            = 0;
 
            for( int i=windowSize; i<input.length+windowSize; i++ ){ 

                runningSum=runningSum - m_inputWeight[i-windowSize] + m_inputWeight[i+windowSize];
                maxSum=Math.max( maxSum , runningSum );
                m_inputWeightSum[i]=runningSum;
            }
            
            if( maxSum < 1e-9f ) return;
            
            for( int i=0; i<input.length; i++ ){
                
                // There is no gate: each sample with a nonzero window sum is scaled by maxSum/sum,
                // so a window at a quarter of maxSum is multiplied by 4. A zero sum means the
                // sample itself is 0, since its window includes it.
                if( m_inputWeightSum[i+windowSize]>0 ) input[i] = (input[i]*maxSum)/m_inputWeightSum[i+windowSize]; }
        }
        catch( Exception ex ){

            ExceptionMonitor.add(ex); 
        }
    }
}
