/*
 * Shows a zoomable preview of one stored question image. onCreateView parses a QuestionPaper from
 * the "question" JSON argument and initialises the subject and year services. It then builds a
 * relative path from their names and roots it in app-specific external storage on Android 10 and
 * later, or in the external storage root otherwise. Finally it decodes a downsampled bitmap into
 * the TouchImageView. The home action closes the preview by popping the back stack.
 */
package app.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.elnerix.nscexamprep.App;
import com.elnerix.nscexamprep.UiUtils.TouchImageView;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.YearService;

import app.utils.BitmapSizes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImagePreviewFragment extends Fragment {

   /**
    * Assigned in onCreateView and used there and by the touch listener.
    */
   private TouchImageView imageView;
   /**
    * Both services are created and initialised in onCreateView, and buildImagePath depends on
    * them, so it cannot run before that.
    */
   private SubjectService subjectService;
   private YearService yearService;
   private String tag = ImagePreviewFragment.class.getSimpleName();


   public ImagePreviewFragment() {
      // Required empty public constructor
   }




   /**
    * Decodes in two passes. The first pass reads only the image bounds to choose a sample size
    * near 700x1200, and the second decodes the scaled pixels. The stream is opened twice because
    * the first pass consumes it. Returns null when the file is missing or cannot be decoded.
    */
   private Bitmap decodeBitmap(Uri uri) {
      Bitmap bitmap = null;
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         BitmapFactory.Options options=new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         InputStream bounds = App.getInstance().getContentResolver().openInputStream(uri);
         BitmapFactory.decodeStream(bounds, null, options);
         bounds.close();
         // The bounds pass stored the full image dimensions in options, from which the sample size
         // for the 700x1200 target is computed.
         int sampleSize = BitmapSizes.calculateInSampleSize(options, 700, 1200);
         options.inJustDecodeBounds = false;
         // The same options object is reused, so bounds-only mode must be switched off before the
         // real decode or the second pass would also return no pixels.
         options.inSampleSize = sampleSize;
         InputStream pixels = App.getInstance().getContentResolver().openInputStream(uri);
         bitmap =  BitmapFactory.decodeStream(pixels, null, options);
         pixels.close();
         // An empty or damaged file decodes to null, which the preview shows as no image.
         if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
         }


      } catch (IOException e) {
      }
      return bitmap;
   }

   /**
    * Produces a path relative to a storage root, with no leading slash. For example, subject name
    * S, year name Y, download url d and question 3 give
    * ".NscExamPrep/NSC_Content/S/Y/d/question3.png".
    */
   private String buildImagePath(QuestionPaper paper) {
      String imagePath = ".NscExamPrep/NSC_Content/"+
              subjectService.findById(paper.getSubjectid()).getName() + "/"+ yearService.findById(paper.getYearid()).getName() + "/"+ paper.getDownloadurl() + "/" +
              "question"+paper.getQuestion()+ ".png";
      return imagePath;
   }


   /**
    * setHomeAsUpIndicator on the framework ActionBar needs API 18, hence the target annotation.
    * The title and close icon are applied only when the activity has a framework action bar.
    */
   @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      if(getActivity().getActionBar() != null){
         getActivity().getActionBar().setTitle("Hi");
         getActivity().getActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // Inflate the layout for this fragment
       View view =  inflater.inflate(R.layout.image_view1, container, false);

      imageView = (TouchImageView) view.findViewById(R.id.image_preview);
       TextView textView = (TextView) view.findViewById(R.id.videotitle);




      imageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
         @Override
         public void onMove() {
            PointF point = imageView.getScrollPosition();
            RectF rect = imageView.getZoomedRect();
            float currentZoom = imageView.getCurrentZoom();
            boolean isZoomed = imageView.isZoomed();
         }
      });


      // The services must be initialised with the activity before buildImagePath looks up subject
      // and year names through them.
      subjectService = new SubjectService();
      subjectService.init(getActivity());
      yearService = new YearService();
      yearService.init(getActivity());
       Gson gson = new Gson();
       // The arguments must be present and hold the question as QuestionPaper JSON; otherwise
       // parsing or the later getters fail.
       Bundle state = getArguments();
       String paper = state.getString("question");
       String contentType = state.getString("content-type");
       QuestionPaper question = gson.fromJson(paper, QuestionPaper.class);


      yearService.findById(question.getYearid());
      String imagePath = buildImagePath(question);
      imagePath.replace(" ", "\\ ");

      File file = null;
      // From Android 10, scoped storage limits direct file access to shared external storage, so
      // the image is looked up under the app-specific directory instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         file = new File(getActivity().getExternalFilesDir(null) + File.separator +imagePath);
      } else {
         file = new File(Environment.getExternalStorageDirectory(), imagePath);
      }

      // A file-scheme Uri lets decodeBitmap open the image through the ContentResolver, which
      // accepts file Uris as well as content Uris.
      Uri imageUri = Uri.parse("file://"+file.getAbsolutePath());
      imageView.postInvalidate();
      Bitmap bitmap = decodeBitmap(imageUri);
      imageView.setImageBitmap(bitmap);
      Log.e(tag, "position: "+question);

      return view;
   }


   /**
    * Home, the close icon set in onCreate, returns to the previous screen. True is returned for
    * every item, so all items count as handled even when nothing happens.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case android.R.id.home:
            getFragmentManager().popBackStack();
            break;
         default:
            break;
      }

      return true;
   }

}
