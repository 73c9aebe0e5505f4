/*
 * A camera preview surface that flashes the preview between two parameter sets and draws a
 * randomly chosen ghost bitmap at a random height over it. The constructor decodes and scales
 * eleven drawables into a static array and starts a one-shot particle burst. The surface callbacks
 * own the camera: surfaceCreated opens it and builds the parameter sets p and pp, surfaceChanged
 * starts the preview, and surfaceDestroyed releases it through finalizing(). initcamview(i) drives
 * it from outside: 1 starts the flash, which needs pp from surfaceCreated, and 2 and 3 switch
 * ghost drawing on and off. The camera, the bitmaps and the screen size are static and shared by
 * every instance.
 */
package com.obsaria.ghostdetector.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obsaria.ghostdetector.R;
import com.plattysoft.leonids.ParticleSystem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CamViewHolder extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	/**
	 * Static, so every instance shares one camera, and a flashing thread the one it started with;
	 * finalizing() nulls it so the next open call starts fresh.
	 */
	private static Camera mCamera;
	/**
	 * Plain parameters, with continuous focus when supported. surfaceChanged and initcamview also
	 * re-read them.
	 */
	private Camera.Parameters p;
	/**
	 * Read after p is applied, so it keeps p's focus mode and adds a color effect.
	 */
	private Camera.Parameters  pp;
	private Random randm = new Random();

	private static Context appContext;//do not delete!!!

	/**
	 * Index order must match the per-index height ratios used in the constructor.
	 */
	private static int[] GhostArr =
		{
				R.drawable.ghosteleeven, R.drawable.ghostfive, 
				R.drawable.ghosteat, R.drawable.ghosttwelve,  
				R.drawable.ghostten, R.drawable.ghostseven,
				R.drawable.ghostnine, R.drawable.ghostone, 
				R.drawable.ghosttwo, R.drawable.ghostthree, 
				R.drawable.ghostfour
				};
	
		/**
		 * One slot per drawable. A slot stays null when its decode ran out of memory, and each new
		 * instance overwrites every slot.
		 */
		private static Bitmap[] mBitmap = new Bitmap[GhostArr.length];
		
		private static int screenWidth;
		private static int screenHeight;
		private boolean IsShowGhosts = false;

		/**
		 * Top y of the ghost, picked again on every draw.
		 */
		int randomHeight;


	public CamViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		appContext = context;//do not delete!!!
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		//get screen size only once, not in ondraw
		//and convert every picture  to bitmap and scale according to screen resolutin
		screenWidth =  getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[0]);
			// Each ghost is scaled to the full screen width, and its height keeps the picture's
			// ratio. On a 1080 px wide screen, slot 0 is 1080*256/432 = 640 px high. Multiplying
			// before dividing stops integer division from truncating the ratio to zero.
			mBitmap[0] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 256/432 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[1]);
			mBitmap[1] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 295/600 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[2]);
			mBitmap[2] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 161/554 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[3]);
			mBitmap[3] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 226/441 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[4]);
			mBitmap[4] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 307/555 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[5]);
			mBitmap[5] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 391/548 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[6]);
			mBitmap[6] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 351/567 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[7]);
			// This ratio is above one, so the ghost is taller than wide: 1080*603/473 gives 1376
			// px. If that exceeds the screen height, onDraw cannot place it, and that frame draws
			// nothing.
			mBitmap[7] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 603/473 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[8]);
			mBitmap[8] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 310/500 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[9]);
			mBitmap[9] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 498/500 );
		} catch(OutOfMemoryError ex){
			
		}
		try{
			Bitmap bttempobj = BitmapFactory.decodeResource(getResources(), GhostArr[10]);
			mBitmap[10] = getResizedBitmap(bttempobj, screenWidth, screenWidth * 376/679 );
		} catch(OutOfMemoryError ex){
			
		}

		
		
		// particle only available on api >= 11
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The context is cast to Activity, so the view must be inflated from an Activity. The
			// system holds up to 1000 particles, each lives 100000 ms, and oneShot emits 500 of
			// them from this view.
			ParticleSystem ps = new ParticleSystem((Activity) getContext(), 1000, R.drawable.smokeffect, 100000L);
			ps.setSpeedRange(0.02f, 0.05f);
	        ps.oneShot(this, 500);
		}
	}

	/**
	 * Uses a fixed 90 degrees instead of the current display rotation. A front camera at 270 gives
	 * 360-(270+90) = 0. A back camera at 90 gives (90-90+360)%360 = 0.
	 */
	public static void setCameraDisplayOrientation(Context context,
			int cameraId, android.hardware.Camera camera) {
	    android.hardware.Camera.CameraInfo info =
	            new android.hardware.Camera.CameraInfo();
	    android.hardware.Camera.getCameraInfo(cameraId, info);
	    int degrees = 90;
	    int result;
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	        result = (info.orientation + degrees);
	        result = (360 - result);  // compensate the mirror
	    } else {  // back-facing
	        result = (info.orientation - degrees + 360) % 360;
	    }
	    camera.setDisplayOrientation(result);
	}
	

	/**
	 * Values other than 1, 2 and 3 do nothing.
	 */
	public void initcamview(int i) {
		//flash the preview between the normal and the color-effect parameters
		if(i==1){
			try {
				// Reopens the camera if finalizing() released it. Only p is rebuilt here; pp keeps
				// whatever surfaceCreated set.
				if (mCamera == null) {
					mCamera = Camera.open();
					p = mCamera.getParameters();
					mCamera.setParameters(p);
				}
			} catch (Exception e) {
			}
			
			if (mCamera != null) {
				try {
					mCamera
							.getParameters()
							.getSupportedColorEffects();
					// Ten steps 300 ms apart, about 3 s in all; odd steps apply pp and even steps
					// p, so the preview ends on the normal parameters. Once this camera is released
					// its calls throw and are caught, and a camera opened later is left alone.
					final Camera camera = mCamera;
					new Thread(new Runnable() {
						@Override
						public void run() {
							int i = 0;
							while (i < 10) {
								i++;
								try {
									try {
										Thread.sleep(300);
									} catch (Exception e) {
									}
									if (i % 2 == 0) {
										// startPreview runs after each parameter swap so the new
										// parameters show.
										camera.setParameters(p);
										camera.startPreview();
									} else {
										camera.setParameters(pp);
										camera.startPreview();
									}
								} catch (Exception e) {
								}
							}
						}
					}).start();
					invalidate();
				} catch (Exception e) {
				}
			}
		}
		else if(i==2){
			IsShowGhosts = true;
			invalidate();
		}
		else if(i==3){
			IsShowGhosts = false;
			invalidate();
		}

	}

	/**
	 * A ghost and a height are picked on each draw, so every invalidate can move or change the
	 * ghost. The null-count check lets the loop below end.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// If every decode failed with OutOfMemoryError, all slots stay null and nothing is drawn.
		if(canvas != null && Collections.frequency(Arrays.asList(mBitmap), null) < mBitmap.length)
		{
			// Loops until it hits a loaded slot.
			int j=randm.nextInt(GhostArr.length);
			while(mBitmap[j] == null){
				//choose another ghost from whichever exists.
				j = randm.nextInt(GhostArr.length);
			}
			try {
				// The bound keeps the whole bitmap on screen. With a 1920 px screen and a 640 px
				// ghost, y falls in [0, 1280). A bound of zero or less makes nextInt throw, and
				// the catch skips drawing.
				randomHeight = randm.nextInt(screenHeight - mBitmap[j].getHeight());
				
				if(mBitmap[j] != null && IsShowGhosts){
					canvas.drawBitmap(mBitmap[j], 0, randomHeight, null);	
				}
				
			} catch (Exception e) {
			}
			
		}
	}

	/**
	 * Reopens the camera if needed, then re-applies fresh parameters and restarts the preview on
	 * each surface change.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {
			if (mCamera == null) {
				mCamera = Camera.open();
				p = mCamera.getParameters();
				mCamera.setParameters(p);
			}
		} catch (Exception e) {
		}

		if (mCamera != null) {
			p = mCamera.getParameters();
			try {
				mCamera.setParameters(p);
				mCamera.startPreview();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			// SurfaceView skips onDraw unless this flag is cleared.
			this.setWillNotDraw(false);
			
			// Open the Camera in preview mode
			mCamera = Camera.open();
			setCameraDisplayOrientation(appContext, 0, mCamera);
			mCamera.setPreviewDisplay(holder);

			p = mCamera.getParameters();
			List<String> FocusModes = p.getSupportedFocusModes();
			if (FocusModes
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				p
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(p);
			}

			// getSupportedColorEffects returns null when the camera has no effects. The exception
			// is caught, and pp stays plain.
			pp = mCamera.getParameters();
			List<String> colorEffects = pp.getSupportedColorEffects();
			// The negative effect is preferred. Otherwise a random supported effect is used when
			// there is more than one, and it may be "none".
			if (colorEffects.contains(Camera.Parameters.EFFECT_NEGATIVE)) {
				pp.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
			} 
			else if (colorEffects.size() > 1) {
				// pick a random color/b&w mode
				pp.setColorEffect(colorEffects.get(randm.nextInt(colorEffects.size())));
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Returns null for a null input. Otherwise the matrix scales to the exact size: 432x256 to
	 * 1080x640 scales both axes by 2.5.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

				if (bm == null) {
					return null;
				} else {
					int width = bm.getWidth();
					int height = bm.getHeight();
					Matrix matrix = new Matrix();
					matrix.postScale((float) newWidth / width,
							(float) newHeight / height);
					return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
				}

			}
	
	
	

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		finalizing();

	}

	/**
	 * Each step has its own try, so release still runs after stopPreview fails. A null camera
	 * makes both calls throw, and both are caught. mCamera is cleared only when release succeeds.
	 */
	public void finalizing() {
		try {
			mCamera.stopPreview();
		} catch (Exception e) {

		}
		try {
			mCamera.release();
			mCamera = null;
		} catch (Exception e) {
		}
	}

}
