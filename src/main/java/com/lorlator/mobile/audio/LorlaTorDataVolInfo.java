/*
 * Converts between the caller's level array and two maps that keep only the levels needed to
 * rebuild it, and stores those maps as serialized bytes in LorlaTorData. saveObject thins the
 * array into the maps and hands the bytes to LorlaTorData. loadObject reads the bytes back and
 * fills the gaps. Both read the level count from SdkConfig's threadCount field, and the array must
 * be at least twice that long.
 */
package com.lorlator.mobile.audio;

import com.lorlator.mobile.config.SdkConfig;
import com.lorlator.mobile.util.YyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-level values for earphone and loudspeaker, stored as sparse maps under "volume_info" in
 * LorlaTorData. The caller's array holds earphone levels at [0, n) and loudspeaker at [n, 2n), where
 * n is volumeLevelCount. -1 marks an unset level.
 */
public class LorlaTorDataVolInfo implements Serializable{
    private static final long serialVersionUID = 1L;
   
    private HashMap<Integer, Integer> earphoneMap = null;
    private HashMap<Integer, Integer> loudspeakerMap = null;
    
    private transient boolean debug = false;

    public LorlaTorDataVolInfo() {
        super();
        earphoneMap = new HashMap<Integer, Integer>();
        loudspeakerMap = new HashMap<Integer, Integer>();
    }
   
    /**
     * Writes each stored level into array, then walks from the top level down. Each unset slot
     * takes the value of the nearest set level above it, and slots above the highest set level
     * stay -1. With range 5 and map {1:30, 3:50}, the array goes from [-1,30,-1,50,-1] to
     * [30,30,50,50,-1].
     */
    private void convertMap2Array(
            HashMap<Integer, Integer> hm, int[] array, int start, int range) {
        if (debug) {
            YyLog.debug("yy-audio","--load---");
        }
        //fill array with map
        for(Map.Entry<Integer,Integer> entry : hm.entrySet()){
            // A key at or beyond range lands in the other half or past the array end. Past the
            // end, this throws an unchecked exception that loadObject does not catch.
            array[start+entry.getKey().intValue()] = entry.getValue().intValue();
            if (debug) {
                YyLog.debug("yy-audio","key="+entry.getKey()+",value="+entry.getValue() );
            }
        }
        //interpolate array
        int ratio = -1;
        for (int i= start+range-1; i>= start ; i--) {
            if (array[i] != -1) {
                ratio = array[i];
            } else {
                if (ratio != -1) {
                    array[i] = ratio; 
                }
            }
        }
        if (debug) {
            for (int i= start; i< start+range ; i++) {
                YyLog.debug("yy-audio","i="+i+",ratio="+array[i]);
            }
        }
    }

    public void loadObject(int[] array) {
        try {
            SdkConfig config = SdkConfig.getInstance();
            int volumeLevel = config.threadCount;
            //init
            for(int i=0; i<array.length; i++){
                // The array is reset before reading, so with no stored data every level comes back
                // -1.
                array[i] = -1;
            }
            byte[] ba = LorlaTorData.inst().get("volume_info");
            if (ba == null) {
                return;
            }
            ByteArrayInputStream is = new ByteArrayInputStream(ba);
            ObjectInputStream ois = new ObjectInputStream(is);
            LorlaTorDataVolInfo datainfo = (LorlaTorDataVolInfo)ois.readObject();
            // Merged into this object's maps rather than replacing them, so keys from an earlier
            // load on the same object stay.
            earphoneMap.putAll(datainfo.earphoneMap);
            loudspeakerMap.putAll(datainfo.loudspeakerMap);
            
            ois.close();
            is.close();
            
            convertMap2Array(earphoneMap, array, 0, volumeLevel);
            convertMap2Array(loudspeakerMap, array, volumeLevel, volumeLevel);
        } catch (StreamCorruptedException e) {
           e.printStackTrace();
        } catch (IOException e) {
           e.printStackTrace();
        } catch (ClassNotFoundException e) {
           e.printStackTrace();
        }
    }
    
    /**
     * Walks from the top level down, storing the highest set level and then only values strictly
     * below the last stored one. Every other slot below the highest set level is overwritten in
     * the caller's array with the last stored value, while slots above it stay -1. With range 4
     * and [10,40,20,30], the map becomes {3:30, 2:20, 0:10} and the array becomes [10,20,20,30],
     * which convertMap2Array rebuilds exactly.
     */
    private void convertArray2Map(
            HashMap<Integer, Integer> hm, int[] array, int start, int range) {
        //save valid ratio with map and interpolate ratio from array
        int ratio = -1;
        for (int i= start+range-1; i>= start ; i--) {
            if (ratio == -1){
                if (array[i] != -1) {
                    ratio = array[i]; 
                    hm.put(i-start, array[i]);
                }
            }else{
                if(array[i] != -1 && array[i] < ratio){
                    hm.put(i-start, array[i]);
                    ratio = array[i];
                }else{
                    array[i] = ratio;
                }
            }
        }
        if (debug) {
            YyLog.debug("yy-audio","--save---");
            for (int i= start; i< start+range ; i++) {
                YyLog.debug("yy-audio","i="+i+",ratio="+array[i]);
            }
            for(Map.Entry<Integer,Integer> entry : hm.entrySet()){
                YyLog.debug("yy-audio","key="+entry.getKey()+",value="+entry.getValue() );
            }
        }
    }
    public void saveObject(int[] array) {
        try {
            SdkConfig config = SdkConfig.getInstance();
            int volumeLevel = config.threadCount;

            // Cleared first so that levels dropped from the array do not survive from an earlier
            // save.
            earphoneMap.clear();
            loudspeakerMap.clear();
            convertArray2Map(earphoneMap, array, 0, volumeLevel);
            convertArray2Map(loudspeakerMap, array, volumeLevel, volumeLevel);
            
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(os);
            oos.writeObject(this);
            byte[] ba = os.toByteArray();
            oos.close();
            os.close();
            // This only updates LorlaTorData in memory; the data reaches disk on LorlaTorData.save or
            // release.
            LorlaTorData.inst().put("volume_info", ba);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
