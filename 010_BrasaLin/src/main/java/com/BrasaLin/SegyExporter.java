/*
 * Builds a per-bin stack of trace data and writes it as two SEG-Y style files. validate reads the
 * application's dataset in blocks of 10000 records and runs each block through the three-stage
 * pipeline built by the constructor. It then sums each record's 600-sample trace into a buffer for
 * its bin and tracks the range of bin indices. Unless the modified flag is raised, it writes two
 * files that share the same 3200-byte text header, 400-byte binary header and 240-byte trace
 * headers for every bin in that range: the first holds a generated wavelet trace, the second the
 * trace read from the source grid. Any exception goes to ExceptionMonitor, and validate then
 * returns false.
 */
package com.BrasaLin;

import com.BinLocation;
import com.BinaryHeaderField;
import com.ByteConverter;
import com.CellGrid;
import com.Controller;
import com.DataSet;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileWriter2;
import com.PathUtil2;
import com.ProcessingMode;
import com.Record;
import com.RecordSet;
import com.TraceBuilder;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class SegyExporter extends ConfigNode
{
/**
 * Set by resolvePath; validate builds its own output paths and does not read this field.
 */
public String resultPath;
public Controller pipeline;


public int mode = 1;


public float scale=4;
public float offset=0;
public float limit=1000;
public double sampleRate=33f;

public double startTime=1200;
public double endTime=7000;

public int retryCount=5;


/**
 * Last path component used by resolvePath, so it must be set before resolvePath is called.
 */
public String fileName;

public String tag;

public FileWriter2 settings=new FileWriter2();

public String description;


public SegyExporter()
{
try
{
visible=true;
displayName=stringTable[21];
readOnly=false;
maxLength=1024;


// Stages are added in the order PreProcessor, ProcessorBase, PostProcessor. If the constructor
// throws, the exception is only recorded, and pipeline may be left null or partly built.
pipeline=new Controller(ProcessingMode.Interactive);
pipeline.addStage(new PreProcessor());
pipeline.addStage(new ProcessorBase());
pipeline.addStage(new PostProcessor());

}
catch(Exception f)
{
ExceptionMonitor.add(f);
}
}

public void resolvePath()
{
try
{
// Joins the application base path, a fixed subfolder name from stringTable, and fileName.
resultPath=PathUtil2.combine(PathUtil2.combine(AppContext.getInstance().getBasePath(),stringTable[22]),fileName);
}
catch(Exception f)
{
ExceptionMonitor.add(f);
}
}


@Override
public boolean validate(ValueListener listener)
{

try
{
AppContext app=AppContext.getInstance();
DataSet input= app.getDataSource().getDataSet();

input.size();

Source bias=AppContext.getInstance().getSource(); 

Grid biasGrid=bias.getGrid((String)bias.getNames().get(0));

BinLocation f=app.getBinLocation();
BinGrid binGrid=app.getBinGrid();

int minBin_x=Integer.MAX_VALUE;
int minBin_y=Integer.MAX_VALUE;
int maxBin_x=Integer.MIN_VALUE;
int maxBin_y=Integer.MIN_VALUE;

double binSizeX=binGrid.getBinSizeX();
double binSizeY=binGrid.getBinSizeY();

int bufferSize=10000;

int samples=600;
double sampleInterval=4.0;

// Makes the grid return traces on the same 600-sample, 4-unit spacing as the export, which spans
// 2400 units.
biasGrid.setSampling(0.0f,(float)sampleInterval,samples);

float[] tr=new float[samples];

CellGrid t=new CellGrid();

RecordSet block=new RecordSet();

TraceBuilder traceBuilder=new TraceBuilder();

// The loop stops early once modified is set. Each pass reads at most bufferSize records starting
// at inputOffset.
for(long inputOffset=0;!modified && inputOffset<input.size();inputOffset+=bufferSize)
{
// Reports progress as a percentage; for example, offset 20000 of 50000 records gives 40.0.
listener.showValue((double)(100.0*inputOffset)/(double)input.size());

block.setFiltered(false);

System.gc();
System.gc();
app.readBlock(block,inputOffset,bufferSize,true);
RecordSet result=pipeline.process(block);

// Column positions are looked up again for each block, because each pipeline result carries its
// own schema.
int xLoc=result.getSchema().indexOf(stringTable[17],stringTable[15]);
int yLoc=result.getSchema().indexOf(stringTable[17],stringTable[2]);


for(int i=0;i<result.size();i++)
{
Record raw=result.get(i);
 
int x=raw.getValues().getInt(xLoc);
int y=raw.getValues().getInt(yLoc);

maxBin_x=Math.max(maxBin_x,x);
minBin_x=Math.min(minBin_x,x);
maxBin_y=Math.max(maxBin_y,y);
minBin_y=Math.min(minBin_y,y);

// Sum the traces of all records falling into the same bin
if(!t.contains(x,y))
{
// A bin's buffer is created the first time a record lands in it; values and count then accumulate
// over every block.
t.put(new ValueBuffer(this,samples),x,y);
}

ValueBuffer sum=(ValueBuffer)t.get(x,y);

traceBuilder.setRecord(raw);
// tr is reused for every record and is later reused for export, so each fill must overwrite all
// samples.
traceBuilder.fillTrace(tr,0.0f,(float)sampleInterval);

for(int k=0;k<samples;k++)
{
sum.values[k]+=tr[k];
}

sum.count++;
}
 
}

// A cancelled run returns before either output file is opened.
if(modified)
{
return false;
}

String projectName=app.getProjectName();

String path=stringTable[20]+projectName+stringTable[19];

RandomAccessFile
fileBinaryOut = new RandomAccessFile(path, stringTable[10]);

String path2=stringTable[16]+projectName+stringTable[19];

RandomAccessFile
fileBinaryOut2=new RandomAccessFile(path2,stringTable[10]);


// SEG-Y is big-endian
ByteOrder byteOrder = java.nio.ByteOrder.BIG_ENDIAN;


// Segy Rev1 envisions a file with binary text readable by humans describing the file in its Textural File Header

String str ="";
// 3200 spaces form 40 lines of 80 bytes. Each string below is copied to the start of one of the
// first 12 lines, so a string longer than 80 bytes runs into the next line's slot and is partly
// overwritten by the later copy.
byte[] buf = new byte[3200];


for (int i=0;i < buf.length;i++)
{
buf[i] = (byte) ' ';
}

str = stringTable[13];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[0 + i] = (byte) str.getBytes()[i]; 
}

str = stringTable[6];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[80 + i] = (byte) str.getBytes()[i];
}

str = stringTable[11];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[160 + i] = (byte) str.getBytes()[i];
}

str = stringTable[18];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[240 + i] = (byte) str.getBytes()[i];
}

str = stringTable[3];
for (int i = 0; i <str.getBytes().length; i++)
{
buf[320 + i] = (byte) str.getBytes()[i];
}

str = stringTable[1];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[400 + i] = (byte) str.getBytes()[i];
}

str = stringTable[12];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[480 + i] = (byte) str.getBytes()[i];
}

str = stringTable[9];
for (int i = 0; i <str.getBytes().length; i++)
{
buf[560 + i] = (byte) str.getBytes()[i];
}

str = stringTable[5];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[640 + i] = (byte) str.getBytes()[i];
}

str = stringTable[0];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[720 + i] = (byte) str.getBytes()[i];
}

str = stringTable[8];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[800 + i] = (byte) str.getBytes()[i];
}

str = stringTable[7];
for (int i = 0; i < str.getBytes().length; i++)
{
buf[880 + i] = (byte) str.getBytes()[i];
}

byte[] bytesISO = null;
// The padded text is decoded with the platform charset and then re-encoded with the charset named
// in stringTable.
bytesISO =  (new String(buf)).getBytes(stringTable[14]);
fileBinaryOut.write(bytesISO, 0, bytesISO.length);
fileBinaryOut2.write(bytesISO,0,bytesISO.length);

// SEG-Y binary file header

ByteBuffer b = ByteBuffer.allocate(400);
b.order(byteOrder);

b.putInt(BinaryHeaderField.JobID.ByteOffset,1000);
b.putInt(BinaryHeaderField.LineNumber.ByteOffset,1000);
b.putInt(BinaryHeaderField.ReelNumber.ByteOffset,1000);
b.putShort(BinaryHeaderField.EnsembleTraceCount.ByteOffset,(short)0);	
b.putShort(BinaryHeaderField.TracesPerEnsembleExpected.ByteOffset,(short)0);	
b.putShort(BinaryHeaderField.EnsembleTraceCountAuxiliary.ByteOffset,(short)0);	
// Converts milliseconds to microseconds with rounding: 4.0 ms gives (short)(0.5+4000) = 4000.
b.putShort(BinaryHeaderField.SampleIntervalMicro.ByteOffset,(short)(0.5+1000*sampleInterval));	
b.putShort(BinaryHeaderField.SampleIntervalMicroOriginal.ByteOffset,(short)(0.5+1000*sampleInterval));	
b.putShort(BinaryHeaderField.SamplesPerTrace.ByteOffset,(short)samples);
b.putShort(BinaryHeaderField.SamplesPerTraceOriginal.ByteOffset,(short)samples);	
// SEG-Y defines format code 1 as 4-byte IBM floating point samples.
b.putShort(BinaryHeaderField.FormatCode.ByteOffset,(short)1);	
b.putShort(BinaryHeaderField.Units.ByteOffset,(short)1);	

fileBinaryOut.write(b.array(),0,400);
fileBinaryOut2.write(b.array(),0,400);



// Reused for every trace without clearing. Each trace writes the same byte positions (28 and 100
// to 139), and the rest stay zero from allocate.
ByteBuffer traceHeader = ByteBuffer.allocate(240);
traceHeader.order(byteOrder);
// 600 samples times 4 bytes gives 2400 bytes, so each trace record is 240 + 2400 = 2640 bytes.
byte[] traceData = new byte[4 * samples];

Random random=new Random();

// With no records the extents stay at MAX_VALUE and MIN_VALUE, so the bin loops never run and both
// files hold only headers.
int midBin_x=(minBin_x+maxBin_x)/2;
int midBin_y=(minBin_y+maxBin_y)/2;
 
// Covers every bin in the bounding rectangle, including bins with no records.
for (int x = minBin_x; x <=maxBin_x; x++)
{
for (int y = minBin_y; y <=maxBin_y; y++)
{


f.setBin(x, y); 
float[] unfiltered_tr = biasGrid.getTrace(f.gridX, f.gridY);

// Rounds the bin distance from the minimum; for example, 3 bins at size 25 gives (int)(0.5+75) =
// 75.
int offsetX=(int)(0.5+(x-minBin_x)*binSizeX);
int offsetY=(int)(0.5+(y-minBin_y)*binSizeY);

int headerVal = 0;

// If a trace is missing in the dataset, make a padding zero trace
for (int i = 0; i < samples; i++)
{
tr[i] = 0;
}

if (t.contains(x, y))
{
ValueBuffer sum=(ValueBuffer)t.get(x, y);
headerVal = sum.count;
for (int i = 0; i < samples; i++)
{
    tr[i] =sum.values[i] ;
}
}

// The midpoint bin always lies inside the rectangle, so its grid trace is printed once per run,
// one sample per line.
if((x == midBin_x) && (y == midBin_y))
{
for(int i2 = 0; i2 < samples; i2++)
{
System.out.println(stringTable[4] + unfiltered_tr[i2]);
}
}

// The trace count field is written as a fixed value
headerVal = 10;

// The exported trace is a synthetic wavelet with added noise
double sigma=0.01;
// The peak sits at sample 150. There tau is 0 and the value is -100. At sample 152, tau is 0.008,
// shape is 0.36 and decay is 0.32, giving about -26.1. At sample 153 the sign flips to about
// +21.4. Noise in the range (-0.5, 0.5] is added to each sample.
int peak=samples/4;

for (int i=0;i<samples;i++)
{    double tau= 0.004 * Math.abs(i - peak); 
     double shape=1.0 - tau * tau /(sigma * sigma);
     double decay=tau * tau / (2.0 * sigma * sigma);
     tr[i] = -100.0f * (float) (shape * Math.exp(- decay));
     tr[i] += (float) (0.5-random.nextDouble());   }


traceHeader.putShort(28,(short)1); // trace identification code


traceHeader.putInt(100,headerVal);
traceHeader.putInt(104,offsetX); // bin offset from the minimum bin
traceHeader.putInt(108,offsetY);
traceHeader.putInt(112,x); // bin index
traceHeader.putInt(116,y);
traceHeader.putInt(120,minBin_x); // bin index range
traceHeader.putInt(124,minBin_y);
traceHeader.putInt(128,maxBin_x);
traceHeader.putInt(132,maxBin_y);
traceHeader.putInt(136,(int)(0.5+ 100.0*f.getX()));
traceHeader.putInt(140,(int) (0.5+100.0*f.getY()));

fileBinaryOut.write(traceHeader.array(),0,240);
fileBinaryOut2.write(traceHeader.array(),0,240);
                
ByteConverter.floatsToBytes(traceData, tr, samples);

fileBinaryOut.write(traceData);

// Reuses traceData, so the first file's samples must be written before this call overwrites the
// buffer.
ByteConverter.floatsToBytes( traceData, unfiltered_tr, samples);

fileBinaryOut2.write(traceData);
}
}
fileBinaryOut.close();
fileBinaryOut2.close();
return true;


}
catch(Exception f)
{
ExceptionMonitor.add(f);
return false;
}
}

 // Decodes the XOR-obfuscated string table
 static
        {
                // Each character is XORed with one of five key values, chosen by its position
                // modulo 5, and the decoded strings are interned into stringTable.
                String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

                String[] table = new String[encoded.length];

                for (int n = 0; n < encoded.length; n++)
                {
                        char[] chars = encoded[n].toCharArray();
                        for (int k = 0; k < chars.length; k++)
                        {
                                int key;
                                switch (k % 5)
                                {
                                        case 0:
                                                key = 53;
                                                break;
                                        case 1:
                                                key = 114;
                                                break;
                                        case 2:
                                                key = 126;
                                                break;
                                        case 3:
                                                key = 71;
                                                break;
                                        default:
                                                key = 97;
                                                break;
                                }
                                chars[k] = (char) (chars[k] ^ key);
                        }
                        table[n] = new String(chars).intern();
                }

                stringTable = table;
        }

        private static final String[] stringTable;
        }
