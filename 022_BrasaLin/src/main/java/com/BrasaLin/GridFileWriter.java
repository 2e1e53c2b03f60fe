package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GridFileWriter {

    //#region Members
    private static final String[] labels;
    //#endregion

    //#region Constructor
    static {
        // decode the label strings
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        labels = decoded;
    }
    //#endregion

    //#region Methods
    protected static void writeVolumeData(RandomAccessFile file, float[][][] seisData, ByteBuffer buffer, int nx, int ny, int nz) {
        int flowFlag = com.BrasaLin.ReportWriter.flowFlag;
        try {
            int k = 0;
            int idx = 0;
            while (k < nz) {
                if (flowFlag != 0) return;

                for (int j=0; j<ny; j++) {
                    if (flowFlag != 0) break;
                    
                    for (int i=0; i<nx; i++) {
                        float nodeIndex = seisData[i][j][k];
                        buffer.putFloat(idx, nodeIndex);
                        idx+= 4;

                        if (flowFlag != 0) break;
                    } // end for i
                    
                    if (flowFlag != 0) break;
                } // end for j

                k = k + 1;
                if (flowFlag != 0) break;
            } // end for k

            file.write(buffer.array(), 0, idx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void writePlaneData(final RandomAccessFile file, float[][] seisData, ByteBuffer buffer, int nx, int ny) {
        int flowFlag = com.BrasaLin.ReportWriter.flowFlag;
        try {
            int idx = 0;
            int j = 0;
            while (j < ny) {
                if (flowFlag != 0) return;

                for (int i=0; i<nx; i++) {
                    buffer.putFloat(idx, seisData[i][j]);
                    idx+= 4;

                    if (flowFlag != 0) break;
                } // end for i

                j = j + 1;
                if (flowFlag != 0) break;
            } // end for j

            file.write(buffer.array(), 0, idx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeGridFile(ReportWriter data, final String fileName) throws Exception {
        int flowFlag = com.BrasaLin.ReportWriter.flowFlag;
        try {
            RandomAccessFile file = new RandomAccessFile(fileName, GridFileWriter.labels[1]);

            int nx = data.getNodeCountX();
            int ny = data.getNodeCountY();
            int nz = data.getNodeCountZ();
            long datsiz = (long)nx  * ((long)ny) * ((long)nz);

            int i = 0;
            int nsiz = 0;
            if (flowFlag != 0) {
                nsiz = Long.compare(datsiz, 500000000L);
            } else {
                if (datsiz > 500000000L)
                    throw new Exception(GridFileWriter.labels[0]);

                nsiz = (int) (4L * datsiz);
            }

            ByteBuffer buffer = ByteBuffer.allocate(nsiz);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            i = 2003004; // file marker
            int n = 1000;
            
            buffer.putInt(0,i);
            buffer.putInt(4,n);
            file.write(buffer.array(), 0, 8);

            if (flowFlag == 0) {
                if (n == 1000) {

                    // write the number of ints and doubles used in the grid file
                    i = GridIntIndex.gdi_Total.ordinal(); // number of ints used in grid file

                    n = GridDoubleIndex.gdd_Total.ordinal(); // number of doubles used in grid file
                    buffer.putInt(0, i);  
                    buffer.putInt(4, n);   
                    file.write(buffer.array(),0,8);     

                    // write the node counts, volume count and membrane count
                    buffer.putInt((4 * GridIntIndex.gdi_NodeCountX.ordinal()), nx);      
                    buffer.putInt((4 * GridIntIndex.gdi_NodeCountY.ordinal()), ny);    
                    buffer.putInt((4 * GridIntIndex.gdi_NodeCountZ.ordinal()), nz);    
                    buffer.putInt((4 * GridIntIndex.gdi_VolumeCount.ordinal()), 4);
                    buffer.putInt((4 * GridIntIndex.gdi_MembraneCount.ordinal()), 3);

                    // write the int part to the file
                    file.write(buffer.array(), 0, 4 * GridIntIndex.gdi_Total.ordinal());    

                    // set the grid origin values of the grid
                    buffer.putDouble((8 *GridDoubleIndex.gdd_OriginX.ordinal()), data.getOriginX());   
                    buffer.putDouble((8 *GridDoubleIndex.gdd_OriginY.ordinal()), data.getOriginY());     
                    buffer.putDouble((8 *GridDoubleIndex.gdd_OriginZ.ordinal()), data.getOriginZ());   

                    // set the grid node spacing values
                    buffer.putDouble((8 *GridDoubleIndex.gdd_NodeSpacingX.ordinal()), data.getNodeSpacing());     
                    buffer.putDouble((8 *GridDoubleIndex.gdd_NodeSpacingY.ordinal()), data.getNodeSpacing());    
                    buffer.putDouble((8 *GridDoubleIndex.gdd_NodeSpacingZ.ordinal()), data.getNodeSpacingZ());   

                    // set the grid rotation angle
                    buffer.putDouble((8 *GridDoubleIndex.gdd_Angle.ordinal()), data.getAngle());

                    // write the double part to the file
                    file.write(buffer.array(), 0, 8 * GridDoubleIndex.gdd_Total.ordinal());

                    // write volume range data to the file
                    writeVolumeData(file, data.getRangeVolume(), buffer, nx, ny, nz);

                    // write volume curvature data to the file
                    writeVolumeData(file, data.getCurvatureVolume(), buffer, nx, ny, nz);

                    // write volume azimuth data to the file 
                    writeVolumeData(file, data.getAzimuthVolume(), buffer, nx, ny, nz);

                    // write volume dip data to the file
                    writeVolumeData(file, data.getDipVolume(), buffer, nx, ny, nz);

                    // write the membrane horizon data
                    writePlaneData(file, data.getHorizonMembrane(), buffer, nx, ny);

                    // write the membrane isopach data
                    writePlaneData(file, data.getIsopachMembrane(), buffer, nx, ny);

                    // write the membrane mobcal data
                    writePlaneData(file, data.getMobcalMembrane(), buffer, nx, ny);
                }

                file.close();
                file = null;
            }

            buffer = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
	 //#endregion

} // end of GridFileWriter class
