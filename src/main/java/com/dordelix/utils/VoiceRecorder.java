/*
 * Records microphone audio to an AMR-NB file in CommonUtils.cacheDir, named from the time the
 * recorder was constructed. Construct it, call startRecording, then stopRecording; filePath tells
 * where the audio was written. Start failures are only printed, so a caller cannot tell from these
 * methods whether recording began.
 */
package com.dordelix.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public final class VoiceRecorder {

    private MediaRecorder recorder;
    
    /**
     * 8000 Hz is the sampling rate the AMR-NB encoder uses.
     */
    private static int sampleRate = 8000;
    
    /**
     * The file name is appended directly, so cacheDir must end with a path separator.
     */
    private String storageDir = CommonUtils.cacheDir;
    
    public final String filePath;

    public VoiceRecorder() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        cal.setTimeInMillis(System.currentTimeMillis());
        int y = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March appears as 2 in the name. No field is
        // zero-padded.
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int mi = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);
        // A digit from 0 to 9 is the only thing separating two recorders built in the same second.
        int randNum = (int)(Math.random() * 10);
        String filename = y + "_" + m + "_" + d + "_" + h + "_" + mi + "_" + s + "_" + randNum + ".amr";
        filePath = storageDir + filename;
    }
    
    public final void startRecording() {
        // When external storage is not mounted nothing happens and recorder stays null.
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){ // 检测sdcard是否可用，文件的存储根目录
            File file= new File(filePath);
            File parentFile = file.getParentFile();
 
            // If the parent directory is missing and cannot be created, recording is skipped
            // silently.
            if(parentFile.exists() || parentFile.mkdirs()){
                // MediaRecorder needs this order: source, output format, encoder, sampling rate,
                // output file, prepare, and only then start.
                try{
                    //创建MediaRecorder对象
                    recorder = new MediaRecorder();
                    //设置麦克风 
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    //设置输出格式 
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
                    //设置编码格式
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    //设置采样，默认的
                    recorder.setAudioSamplingRate(sampleRate);
                    recorder.setOutputFile(filePath);
                    //准备 
                    recorder.prepare();
                    //开始 
                    recorder.start();
                }
                catch (IllegalStateException e) {
                	// After a failure the recorder may exist without having started; stopRecording
                	// still releases it.
                	e.printStackTrace();
                }
                catch (IOException e) {
                	e.printStackTrace();
                }
                catch (RuntimeException e){
                	e.printStackTrace();
                }
            }
        }
    }
  
    /**
     * If startRecording never created a recorder, stop throws a NullPointerException that is
     * caught, and release is skipped.
     */
    public final void stopRecording() {
    	try
    	{
    		// Release runs even if stop throws. Nothing is rethrown.
    		recorder.stop();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		if (recorder != null) {
    			recorder.release();
    		}
    	}
    }

}
