/*
 * Listens to the accelerometer from construction onward and reacts to a strong shake. It vibrates,
 * writes a marker file through FileSeedStore, blanks the customer id, number and password in
 * ZkbrApplication, stops listening, and finishes the hosting activity with result code 1 and an
 * "exit" intent. Registration happens in the constructor, so unregister is needed when the screen
 * goes away without a shake.
 */
package com.garbevia.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Vibrator;

import com.garbevia.phone.application.ZkbrApplication;

public class ShakeDetector implements SensorEventListener{
	private SensorManager sensorManager;
	private Vibrator vibrator;
	/**
	 * This must be an Activity, since onSensorChanged casts it in order to finish it.
	 */
	private Context context = null;
	public ShakeDetector(Context context)
	{
		this.context = context;
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	public void unregister(){
		this.sensorManager.unregisterListener(this);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;

        if(sensorType == Sensor.TYPE_ACCELEROMETER){
            // Any single axis beyond 13 m/s² in either direction triggers this. Gravity alone is
            // about 9.8, so a device lying still stays below the threshold, while a sharp jolt
            // along one axis exceeds it.
            if ((Math.abs(values[0]) > 13 || Math.abs(values[1]) > 13
                    || Math.abs(values[2]) > 13)) {
                vibrator.vibrate(500);
                // getExternalStorageDirectory is the shared external storage root, so the marker
                // file lives outside the app's private directory.
                String filePath = Environment.getExternalStorageDirectory()+"/";
                FileSeedStore.writeSeedFile(filePath+".system/.data/",".sd.dat","1");
                ZkbrApplication.setCustomerId("");
                ZkbrApplication.setCustomerNo("");
                ZkbrApplication.setPassword("");
                //注销传感器监听 
                sensorManager.unregisterListener(this);
                //结束Activity
                Activity activity = (Activity)this.context;
    			Intent intent = new Intent();
    			intent.setAction("exit");
    			// Result code 1 and the "exit" action reach the activity that started this one
    			// through its onActivityResult.
    			activity.setResult(1, intent);
    			activity.finish();   
            }
        }
	}
}
