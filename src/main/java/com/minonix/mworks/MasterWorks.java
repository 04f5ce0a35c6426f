/*
 * Shows a slideshow of drawable images whose rowids come from DataHelper, filtered by tag and like
 * flag. imageIndex holds the current filtered rowids and screenIndex points into it; SetImage
 * turns the rowid at that position into a resource id via the database and shows it. Taps, swipes,
 * and a Handler loop that reposts itself every 8 seconds move screenIndex with wraparound, while
 * the like and dislike buttons rewrite the current row's flag. Two menu entries start other
 * activities whose results may carry new "TEXT" (tag) and "LIKE" filters, after which the index is
 * rebuilt. onCreate must fill imageIndex before the first SetImage.
 */
package com.minonix.mworks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MasterWorks extends Activity {
	/**
	 * One request code is shared by both sub-activities, so results are told apart only by their
	 * extras.
	 */
	protected static final int SUB_ACTIVITY_REQUEST_CODE = 99;
	
	public static final int mSETTINGS = Menu.FIRST;
    public static final int mGOVACAY = Menu.FIRST+1;
    
	private GestureDetector gestureDetector;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private Animation slideHyperSpace;
	private ViewFlipper vf = null;
	private ImageView iv = null;
	private DataHelper dh = null;
	/**
	 * Position in imageIndex of the image on screen; kept within 0..size-1 by nextImage, prevImage
	 * and refreshFlipper.
	 */
	private int screenIndex = 0;
	private List<String> imageIndex = new ArrayList<String>();
	/**
	 * Empty filters become the pattern "%" in DataHelper and match every row.
	 */
	private String tagfilter = "";
	private String likefilter = "";
	private boolean isPlaying = false;
	private Handler mHandler = new Handler();
	/**
	 * Advances with wraparound, shows the image and reposts itself; only removeCallbacks ends the
	 * loop.
	 */
	private Runnable mPlaySlideShow = new Runnable() {
		@Override
		public void run() {
			if (screenIndex == (imageIndex.size()-1)) {SetScreenIndex(0);}
			else { screenIndex++; }
			SetImage();
			mHandler.postDelayed(this, 8 * 1000);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	
        DeBug.DBug("This is a virtual folio of Renaissance master sketches. " +
        		"You can determine which artist you like most, or would like to study more!" +
        		"\n\nv0.04 Added new images.\n\nFor any user feedback, and for additional candidates " +
        		"to add to the folio, please visit folio-feedback.example", this);

////////// This will insert new DRAWABLES to database //////////
	dh=new DataHelper(this);
	InsertRowToDB(R.drawable.michelangelo5, "Michelangelo");
	InsertRowToDB(R.drawable.michelangelo6, "Michelangelo");
	InsertRowToDB(R.drawable.raphael4, "Raphael");
	InsertRowToDB(R.drawable.michelangelo4, "Michelangelo");
	InsertRowToDB(R.drawable.raphael5, "Raphael");
	InsertRowToDB(R.drawable.michelangelo1, "Michelangelo");
	InsertRowToDB(R.drawable.tiepolo1, "Giovanni Battista Tiepolo");
	InsertRowToDB(R.drawable.davinci5, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.raphael2, "Raphael");
	InsertRowToDB(R.drawable.davinci4, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.tiepolo4, "Giovanni Battista Tiepolo");
	InsertRowToDB(R.drawable.davinci6, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.albrechtdurer1, "Albrecht Durer");
	InsertRowToDB(R.drawable.davinci1, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.davinci2, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.tiepolo2, "Giovanni Battista Tiepolo");
	InsertRowToDB(R.drawable.tiepolo5, "Giovanni Battista Tiepolo");
	InsertRowToDB(R.drawable.pontormo1, "Pontormo");
	InsertRowToDB(R.drawable.michelangelo3, "Michelangelo");
	InsertRowToDB(R.drawable.raphael3, "Raphael");
	InsertRowToDB(R.drawable.jeanbaptistegrueze1, "Jean Baptiste Grueze");
	InsertRowToDB(R.drawable.raphael1, "Raphael");
	InsertRowToDB(R.drawable.tiepolo3, "Giovanni Battista Tiepolo");
	InsertRowToDB(R.drawable.pontormo4, "Pontormo");
	InsertRowToDB(R.drawable.albrechtdurer2, "Albrecht Durer");
	InsertRowToDB(R.drawable.davinci7, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.michelangelo7, "Michelangelo");
	InsertRowToDB(R.drawable.pontormo2, "Pontormo");
	InsertRowToDB(R.drawable.michelangelo2, "Michelangelo");
	InsertRowToDB(R.drawable.pontormo3, "Pontormo");
	InsertRowToDB(R.drawable.davinci3, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.davinci8, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.lorenzodicredi1, "Lorenzo di Credi");
	InsertRowToDB(R.drawable.nicolodellabate1, "Nicollo dell Abate");
	InsertRowToDB(R.drawable.parmigianino1, "Parmigianino");
	InsertRowToDB(R.drawable.raphael6, "Raphael");
	InsertRowToDB(R.drawable.andreadelsarto1, "Andrea del Sarto");
	InsertRowToDB(R.drawable.zz1leo79, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.zz2leo64, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.zz3leo77, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.zz4leosc62, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.zz5leosc61, "Leonardo Da Vinci");
	InsertRowToDB(R.drawable.zz6hansholbeinyounger, "Hans Holbein the Younger");
	InsertRowToDB(R.drawable.zz7franzhorny, "Franz Horny");
	
	// Clears any pending slideshow step before the loop can be restarted by the play button.
	mHandler.removeCallbacks(mPlaySlideShow);
	setContentView(R.layout.main);
	// Must run before SetImage, which reads imageIndex.get(screenIndex) and throws on an empty
	// list.
	addTimageRows();
	////////// ANNIMATION //////////
	slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in); 
	slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out); 
	slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in); 
	slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
	slideHyperSpace = AnimationUtils.loadAnimation(this, R.anim.hyperspace_jump);
	
	iv = (ImageView)findViewById(R.id.image);
	iv.setAnimation(slideLeftIn);
	SetImage();
	
	//////////DRAG/SWIPERIGHT/DRAG LEFT THINGY //////////
	gestureDetector = new GestureDetector(new MyGestureDetector(iv));

	////////// BUTTON Dislike THINGY //////////
	Button dislike = (Button)findViewById(R.id.dislike);
	// The row is rewritten under the same rowid, so imageIndex needs no reload after a like or
	// dislike.
	dislike.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	dh.setDisLike(GetRowID());
	    }
	});
	////////// END BUTTON Dislike THINGY //////////
	
	////////// BUTTON Like THINGY //////////
	Button like = (Button)findViewById(R.id.like);
	like.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	        dh.setLike(GetRowID());
	    }
	});
	////////// END BUTTON Like THINGY //////////
	////////// BUTTON SETTING (GEAR) THINGY //////////
	ImageButton setting = (ImageButton)findViewById(R.id.setting);
	setting.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	        openOptionsMenu();
	    }
	});
	////////// END BUTTON SETTING (GEAR) THINGY //////////
	
	////////// BUTTON PLAY/PAUSE THINGY //////////
	ImageButton pauseplay = (ImageButton)findViewById(R.id.pauseplay);
	pauseplay.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	        pausePlay();
	    }
	});
	////////// END BUTTON PLAY/PAUSE THINGY //////////
        
	}
	
	
	
	@Override public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rcd;
	    // Both entries start a sub-activity and return false; other items go to the default
	    // handling.
	    switch (item.getItemId()) {
		case R.id.vacaysettings:
	    	Intent goToSettings = new Intent(MasterWorks.this,SettingScreen.class);
			startActivityForResult(goToSettings, SUB_ACTIVITY_REQUEST_CODE);
            rcd = false;
            break;
	    case R.id.takeavacay:
	    	Intent goVacay = new Intent(this,GoVacay.class);
			startActivityForResult(goVacay, SUB_ACTIVITY_REQUEST_CODE);
			rcd = false;
			break;
	    default:
	    	rcd = super.onOptionsItemSelected(item);
			break;
		}
	    return rcd;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three checks overlap: with both extras, each runs and the list is reloaded three
        // times. Any other case reaches the final else, where an empty list clears both filters
        // before a reload; with only "TEXT" set to a tag that matches nothing, the first block
        // reloads to an empty list, then the else resets to all images.
        if (requestCode == SUB_ACTIVITY_REQUEST_CODE && data != null && data.hasExtra("TEXT")) {
            tagfilter = data.getExtras().getString("TEXT");
            refreshFlipper();
            
		}
        if (requestCode == SUB_ACTIVITY_REQUEST_CODE && data != null && data.hasExtra("LIKE")) {
            likefilter = data.getExtras().getString("LIKE");
            refreshFlipper();
        }
        if (requestCode == SUB_ACTIVITY_REQUEST_CODE && data != null && data.hasExtra("LIKE") && data.hasExtra("TEXT")) {
            Bundle b = data.getExtras();
            tagfilter = b.getString("TEXT");
            likefilter = b.getString("LIKE");
            refreshFlipper();
        } else {
        	IfNoImagesResetFilter();
        	refreshFlipper();
        }
        
    }
	
	
	
	/**
	 * Checks that the URL is HTTP, then fetches it with the Apache client; BufferedHttpEntity
	 * reads the whole body into memory so the returned stream can be read after the request ends.
	 */
	InputStream OpenHttpConnection(String urlString) throws IOException {
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		HttpGet httpRequest = null;
		
		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");
		
		try{
			httpRequest = new HttpGet(url.toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} // end try-catch
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(httpRequest);
		HttpEntity entity = response.getEntity();
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		InputStream in = bufHttpEntity.getContent();
		
		if(in==null) DeBug.DBug("dern it, the connect returns null", this);
		
		return in;
		
	}
	
	/**
	 * Uses a short-lived DataHelper and closes its statement and database right after the single
	 * insert.
	 */
	void InsertRowToDB(int ResId, String thetag) {
		DataHelper dh = new DataHelper(this);
		dh.insert(ResId,thetag);
		dh.insertclose();
		dh.close();
	} // end insert to db
	
	/**
	 * Returns null when the download fails, else the image recompressed as JPEG at quality 100.
	 */
	byte[] InsertImageToDB(String url) { 
		byte[] imageAsByteArray = null;
		Bitmap bitmap = DownloadImage(url);
		if(bitmap!=null) {imageAsByteArray = GetBitmapAsByteArray(bitmap);
		}
		return imageAsByteArray;
	} // end insertImage
	
	/**
	 * IOExceptions are caught here and leave the result null.
	 */
	Bitmap DownloadImage(String URL) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = OpenHttpConnection(URL);
			BufferedInputStream bis = new BufferedInputStream(in);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			in.close();
		} catch (IOException e1) {
		e1.printStackTrace();
		} //end try/catch
		return bitmap;
	} // end download image
	
	byte[] GetBitmapAsByteArray(Bitmap dlbitmap) { 
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		dlbitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		return outputStream.toByteArray();
	} // end get bitmap and to byte[]

	/**
	 * rowids arrive highest first ("DESC"), so the most recently inserted rows come first.
	 */
	private void addTimageRows() {
		imageIndex.clear();
		List<String> strings = this.dh.selectAllRows(likefilter,tagfilter,"DESC");
		Iterator<String> stringIterator = strings.iterator();
		while (stringIterator.hasNext()) {
			imageIndex.add(stringIterator.next());
		} // end while
	} // end add image rows
	
	////////// GESTURE THINGY //////////
	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
	  return gestureDetector.onTouchEvent(event);
	}
	
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {  
		private ViewFlipper vf = null;
		private ImageView iv = null;
		/**
		 * Distances are in pixels and velocity in pixels per second: a drag from x 400 to x 200 at
		 * 500 px/s travels 200 > 120 and passes 500 > 200, so it counts as a right-to-left swipe.
		 */
		private final int SWIPE_MIN_DISTANCE = 120;  
		private final int SWIPE_MAX_OFF_PATH = 250;  
		private final int SWIPE_THRESHOLD_VELOCITY = 200;  
	
		public MyGestureDetector(ImageView iv) {
			this.iv = iv;
		}
		
		//simple tap
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			nextImage();
			return false;
		}
		
		@Override  
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
			try {  
		    	// A fling that drifts more than 250 pixels vertically is ignored.
		    	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
		    		return false;
		    	}

				// right to left swipe  
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {   
					nextImage();
				}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					prevImage();
		    	}
		   } catch (Exception e) {
		            // nothing
		   }
		   return false; 
		} // end on fling method	
	
	} // end my simple gesture
	
	public void nextImage() {
		// Moves forward; from the last image it wraps to 0.
		if (screenIndex == (imageIndex.size()-1)) {SetScreenIndex(0);}
		else { screenIndex++; }
		SetImage();
	} //end nextImage
	public void prevImage() {
		// Moves back; from 0 it wraps to the last image.
		if (screenIndex == (0)) {SetScreenIndex(imageIndex.size()-1);}
		else { screenIndex--; }
		SetImage();
	} //end prevImage
	public void SetScreenIndex(int si){screenIndex = si;}
	public void SetImage() {
		// Resolves the current rowid to the stored resource id through the database on every
		// display.
		iv.setImageResource(dh.getResIdString(GetRowID()));
	} // end setImage
	public String GetRowID() {
		return imageIndex.get(screenIndex);
	}
	
	public void IfNoImagesResetFilter() {
        // Checks the list from the last load: if it is empty, both filters are cleared so the next
        // reload shows every image.
        if (imageIndex.size() == 0) {
        	Toast("No results. Showing all images.");
			tagfilter="";
			likefilter="";
		}
	} // end IfNoImageReset Filter
	
	public void Toast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	} // end toast!
	
	public void refreshFlipper() {
		imageIndex.clear();
		addTimageRows();
		// Clamps a position left beyond the new list to 0: with 5 rows and screenIndex 7, 5 < 8,
		// so display restarts at 0.
		if (imageIndex.size()<(screenIndex+1)){
			SetScreenIndex(0);
		} //end if image size < screen index
	} // end refresh flipper
	
	
	public void pausePlay() {
		if (isPlaying) { //to pause
			mHandler.removeCallbacks(mPlaySlideShow);
			((ImageButton)findViewById(R.id.pauseplay)).setImageResource(R.drawable.pauseplay0);
			isPlaying = false;
		} else { //to play
			// A 1 ms delay makes the first step almost immediate; later steps follow every 8
			// seconds.
			mHandler.postDelayed(mPlaySlideShow, 1);
			((ImageButton)findViewById(R.id.pauseplay)).setImageResource(R.drawable.pauseplay1);
			isPlaying = true;
		}
	} // end play/pause
	
	@Override
    public void onPause() {
        // Stops the loop while hidden; onResume reposts it if isPlaying is still true, so only one
        // loop runs at a time.
        mHandler.removeCallbacks(mPlaySlideShow);
        super.onPause();
    }

	@Override
	public void onResume() { 
		// Resets empty filters, reloads the list and redraws, so changes made while away from this
		// screen show up.
		IfNoImagesResetFilter();
		refreshFlipper();
		SetImage();
		// Playback resumes after a full 8 seconds, not at once.
		if (isPlaying) { mHandler.postDelayed(mPlaySlideShow, 8 * 1000); }
		super.onResume();
	}
	
	@Override
    public void onStop() {
        super.onStop();
    }

	@Override
	public void onDestroy() {
		// Releases the activity's own DataHelper statement and database, which stay open for the
		// whole life of the activity.
		dh.insertclose();
		dh.close();
		super.onDestroy();
	}

	@Override
	public void onRestart() { 
		// onResume runs after this in the lifecycle, so the same reload and redraw happen again
		// there.
		IfNoImagesResetFilter();
		refreshFlipper();
		SetImage();
		super.onRestart();
	}

} //end masterworks
