/*
 * Builds a grid of photo slots, two per row, and starts the camera when a slot is tapped. getView
 * lays out the rows, and getPhotoView inflates a left or right slot with its own temporary file
 * path under external storage. A touch listener on the slot's button and image records that path
 * before it launches an image capture intent. The recorded paths, the path-to-ImageView map and
 * the last selected path are kept in fields that the getters return. The same path and view also
 * go into NotifyActivity's static current-photo field.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.assistance.xml.NotifyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class PhotoLayoutGenerator {

	private ArrayList<RelativeLayout> relativasFilas = new ArrayList<RelativeLayout>();
	private ArrayList<String> arrayImageViewPhotos = new ArrayList<String>();
	private HashMap<String, ImageView> hashmaphotos = new HashMap<String, ImageView>();
	private int numPhotos;
	private Activity activity;
	private int numFilas;
	private String imagenSeleccionada;
	/**
	 * Request code given to startActivityForResult, so the capture result comes back to the
	 * activity with this value.
	 */
	public static final int CAMERA_RESULT = 1337;

	public PhotoLayoutGenerator(int numPhotos, Activity activity) {
		super();
		this.numPhotos = numPhotos;
		this.activity = activity;
	}
	
	public String getImagenSeleccionada() {
		return imagenSeleccionada;
	}
	
	public ArrayList<String> getArrayImageViewPhotos() {
		return arrayImageViewPhotos;
	}
	
	public HashMap<String, ImageView> getHashmaphotos() {
		return hashmaphotos;
	}

	public View getView() {
		LinearLayout mLinearLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(lp);

		// obtenemos el numero de filas y lo guarda en la variable numFilas
		numFilas = numPhotos / 2 + numPhotos % 2;
		// Añadimos una RelativeLayout por cada fila
		for (int i = 0; i < numFilas; i++) {
			// numFilas rounds numPhotos / 2 up: 5 photos give 2 + 1 = 3 rows, 4 give 2, and 0 give
			// none.
			RelativeLayout rel = new RelativeLayout(activity);
			rel.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			relativasFilas.add(rel);
		}
		// vamos colocando las fotos en cada RelativeLayout
		View view;
		for (int i = 0; i < numPhotos; i++) {
			// Photo i goes to row i / 2 and uses the left layout when i % 2 is 0; with 5 photos,
			// index 4 sits alone on the left of row index 2.
			view = getPhotoView(i, i % 2);
			relativasFilas.get(i / 2).addView(view);
		}
		// cremos un linearLayout por cada RelativeLayout
		for (RelativeLayout relativeLayout : relativasFilas) {
			LinearLayout lin = new LinearLayout(activity);
			lin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			lin.addView(relativeLayout);
			mLinearLayout.addView(lin);
		}
		return mLinearLayout;
	}

	/*
	 * Metodo que nos devuelve una view con las imagenes
	 */
	private View getPhotoView(int cont, int position) {
		
		View view = null;
		// Obtenemos un valor uuid y una rutaTmp que vamos a emplear para guardar una imagen temportal
		UUID mUuid = UUID.randomUUID();
        // The path is fixed when the slot is built, so every capture from the same slot writes to
        // the same file.
        final String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+mUuid.toString()+"tmp.jpg";
		final Button button ; final ImageView imageView;
		if (position == 0) {
			view = View.inflate(activity, R.layout.photos_left, null);
			// Referencia a la imagen principal
			imageView = (ImageView) view.findViewById(R.id.imagephotoleft);
			// Obtenemos el boton
			button = (Button) view.findViewById(R.id.buttonphotoleft);
			
		} else {
			view = View.inflate(activity, R.layout.photos_right, null);
			imageView = (ImageView) view.findViewById(R.id.imagephotoright);
			button = (Button) view.findViewById(R.id.buttonphotoright);
		
		}
		
		View.OnTouchListener takephotolistener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = true;
				// Down and up return true, so the listener consumes the gesture, and both views
				// show the pressed state together; other actions such as move return false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button.setPressed(true);
					imageView.setPressed(true);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					button.setPressed(false);
					imageView.setPressed(false);
					// Añadimos el path de la imagen seleccionada a un array
					arrayImageViewPhotos.add(imageFilePath);
					hashmaphotos.put(imageFilePath,imageView);
					imagenSeleccionada = imageFilePath;
					NotifyActivity.mPhotoSeleccionadaActualmente = new PhotoNotify(imagenSeleccionada, imageView);
					// Llamada a la camara
					File imageFile = new File(imageFilePath);
					Uri imageFileUri = Uri.fromFile(imageFile);
					
					Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
					// EXTRA_OUTPUT asks the camera app to write the picture to this file instead
					// of returning it in the result.
					i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					activity.startActivityForResult(i, CAMERA_RESULT);
					
				}
				else
					ret=false;
				return ret;
			}

		};
		
		button.setOnTouchListener(takephotolistener);
		imageView.setOnTouchListener(takephotolistener);
		
		
		
		return view;
	}
	

}
