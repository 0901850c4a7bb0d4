/*
 * Shows a camera preview for the locality named by the "localidadId" intent extra and saves one
 * photo when the button is tapped. onResume checks the work directory and adds a fresh
 * PicturePreview to the frame; onPause stops it and removes it. When the JPEG arrives, the image
 * is downsampled, rotated to match the display and re-encoded. It is written to a folder named
 * after the locality id, with a millisecond timestamp as the file name. It is then recorded as
 * pending in shared preferences and the activity finishes. Any failure along that path shows a
 * message and finishes as well.
 */
package com.lannolor.mobile;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Localidad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class TakeSoundPictureActivity extends InfoclimaActivity implements PicturePreviewListener {
    Localidad localidad;
    PicturePreview picturePreview;
    /**
     * Wall-clock time of the latest onResume, or -1 before the first.
     */
    long lastResumeTimestamp = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_soundpicture);

        // Obtengo la localidad
        String localidadId = getIntent().getStringExtra("localidadId");
        localidad = Application.getLocalidadById(localidadId);
        Application.setCurrentActivity(this);

        // Botón: tomar foto
        ImageView ivTakeSoundPicture = (ImageView)findViewById(R.id.ivTakeSoundPicture);
        ivTakeSoundPicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                picturePreviewTakePicture();
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        lastResumeTimestamp = System.currentTimeMillis();
        Application.log("TSP-OnResume.");

        // Each resume builds a new preview, which pairs with the stop and removal in onPause.
        takeSoundPicturePrepare();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released while paused; onResume prepares a new preview in its place.
        picturePreview.stop();
        ((FrameLayout)findViewById(R.id.picturePreview)).removeView(picturePreview);
    }

    /**
     * Receives failures from PicturePreview, which is given this activity as its listener at
     * construction.
     */
    public void onError(Exception exception) {
        Application.log("TSP-OnError");
        Application.showMessage("Error al abrir la camara");
        this.finish();
    }

    /*
     * Verifica el directorio de trabajo y prepara la vista de cámara
     */
    private void takeSoundPicturePrepare() {
        Application.log("TSP-TakeSoundPicturePrepare");
        
        if (!Application.canCreateWorkDirectory()) {
            Application.showMessage("No se puede crear el directorio de trabajo");
            Application.log("No se puede crear el directorio de trabajo");
            this.finish();
        }

        picturePreviewPrepare();
    }

    /*
     * Prepara la vista de cámara
     */
    private void picturePreviewPrepare() {
        Application.log("TSP-PicturePreviewPrepare");
        
        // Instancio camara;
        picturePreview = new PicturePreview(this, this);
        ((FrameLayout)findViewById(R.id.picturePreview)).addView(picturePreview, 0);
        ((FrameLayout)findViewById(R.id.picturePreview)).setPadding(1, 1, 1, 1);
    }
    
    private void picturePreviewTakePicture() {
        Application.log("TSP-PicturePreviewTakePicture");
        // The shutter and raw callbacks do nothing; only jpegCallback stores the image.
        picturePreview.takePicture(shutterCallback, rawCallback, jpegCallback);
    }
    
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };
    
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };
    
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            Application.log("TSP-OnPictureTaken");

            try {
                // Creo un directorio con el id de la localidad, si no existe
                String fotoPath = Application.getFotoPath() + "/" + localidad.getId();
                File newdir = new File(fotoPath);
                if (!newdir.exists()) {
                    newdir.mkdirs();
                }

                // Creo el nombre con el timestamp
                String fotoNombre = String.valueOf(System.currentTimeMillis());
                // For example, locality id "7" captured at millis 1234567890123 gives fotoPath +
                // "/1234567890123", with no file extension.
                String pictureFileName = fotoPath + "/" + fotoNombre;
                byte[] picture = shrinkPrincipalPicture(data);
                FileOutputStream outStream = new FileOutputStream(pictureFileName);
                try {
                    outStream.write(picture);
                } finally {
                    outStream.close();
                }
                
                // Preferences are written only after the file is written and closed. If any
                // earlier step throws, nothing is recorded and the screen closes with a message.
                checkInPictureToSave(fotoNombre);
                
                Application.hideMessage();
                Application.showMessage("Foto guardada");
                // The preview is stopped before finishing, so the camera is released even before
                // onPause runs.
                picturePreview.stop();
                
                TakeSoundPictureActivity.this.finish();
            } catch (Exception exception) {
                Application.log(exception);
                Application.showMessage("No se pudo guardar la foto");
                TakeSoundPictureActivity.this.finish();
            } catch (OutOfMemoryError exception) {
                Application.log(exception);
                Application.showMessage("No se pudo guardar la foto");
                TakeSoundPictureActivity.this.finish();
            }
        }
    };

    /**
     * Guarda en preferencias la foto pendiente y su localidad.
     * 
     * @param fotoNombre
     */
    private void checkInPictureToSave(String fotoNombre) {
        // Each capture overwrites these keys, so only the latest pending photo is kept.
        SharedPreferences settings = getSharedPreferences("INFOCLIMA", MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putString("pictureToSave", fotoNombre);
        e.putString("pictureToSaveLocalidadId", localidad.getId());
        e.putString("pictureToSaveLocalidadNombre", localidad.getNombre());
        // commit writes synchronously, so the values are stored before the activity finishes.
        e.commit();
    }

    /**
     * Returns a new bitmap, and filtering smooths the result. A 90-degree turn of an 800x600
     * bitmap yields 600x800.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(degree);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    private byte[] shrinkPrincipalPicture(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        int hp = Application.getHeight();
        // Samples by screen height. At 1400 px each side is decoded at a quarter of its size, at
        // 1000 px at half, and at 800 px or less at full size.
        if (hp>1300) options.inSampleSize = 4; else
        if (hp>800) options.inSampleSize = 2;
        // If the data cannot be decoded the bitmap is null, and compressing it throws to the
        // caller.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        try {
            // Maps display rotation to a correction angle: ROTATION_0 turns 90 degrees,
            // ROTATION_90 leaves the image as is, ROTATION_180 turns 270 and ROTATION_270 turns
            // 180.
            int rotation= getWindowManager().getDefaultDisplay().getRotation();
            switch(rotation) {
                case Surface.ROTATION_0:
                    bitmap = rotate(bitmap,90);
                    break;
                case Surface.ROTATION_90:
                    break;
                case Surface.ROTATION_180:
                    bitmap = rotate(bitmap,270);
                    break;
                case Surface.ROTATION_270:
                    bitmap = rotate(bitmap,180);
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure while rotating leaves the decoded bitmap unrotated, and saving still goes
            // ahead.
            e.printStackTrace();
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            // Quality 100. If compression throws, the error reaches the caller and nothing is
            // written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buf);
        } catch (RuntimeException r) {
            r.printStackTrace();
            throw r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the compressed JPEG bytes held in the buffer.
        return buf.toByteArray();
    }
}
