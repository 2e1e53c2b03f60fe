package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.IOException;
import java.io.RandomAccessFile;

public class IndexRecord2 {
    public boolean modified = false;
    public String label;
    public int startValue = -9999;
    public boolean flag;
    public int count;
    public int[] values = new int[100];
    public boolean loaded = true;

    public void writeTo(RandomAccessFile writer){
        try {
            // record header marker
            int start = 1000;
            writer.writeInt(start);
            if(RuntimeFlags.guardFlag == 0) {
                try {
                    writer.writeInt(startValue);
                    writer.writeInt(values.length);
                    writer.writeBoolean(flag);
                    writer.writeUTF(label);
                    start = 0;
                } catch (Exception ex) {
                    throw ex;
                }
            }
            for(int i = start; i < values.length; i++) {
                try {
                    writer.writeInt(values[i]);
                    if(RuntimeFlags.guardFlag != 0) return;
                }catch(Exception ex){
                    throw ex;
                }
             }
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    public int maxValue(){
        int max = 1;
        for(int i = 0; i < values.length; i++){ 
            max = Math.max(max, values[i]);
            if(RuntimeFlags.guardFlag != 0) break;
        } 
        return max;       
    }

    public IndexRecord2(){}

    public IndexRecord2(RandomAccessFile reader){
        try {
            loaded = false;
            int value = reader.readInt();
            if(RuntimeFlags.guardFlag == 0) {
                try {
                    if (value == 1000) {
                        startValue = reader.readInt();
                        value = reader.readInt();
                    } else {
                        return;
                    }
                }catch(Exception ex){
                    throw ex;
                }
            }
            int start = value;
            if(RuntimeFlags.guardFlag == 0) {
                try {
                    if (value < 0 || (long) value * 4L > reader.length() - reader.getFilePointer()) {
                        throw new IOException("Invalid value count: " + value);
                    }
                    if (value != values.length) values = new int[value];
                    flag = reader.readBoolean();
                    label = reader.readUTF(); 
                }catch(Exception ex){
                    throw ex;
                }
                start = 0;
            }
            for(int i = start; i < values.length; i++) {
                try {
                    values[i] = reader.readInt();
                    if(RuntimeFlags.guardFlag != 0) return;
                }catch(Exception ex){
                    throw ex;
                }
            }
            loaded = true;
        }catch(Exception ex){
            loaded = false;
        } 
    }
}
