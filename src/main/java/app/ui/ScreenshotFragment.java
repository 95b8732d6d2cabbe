/*
 * Lets the user draw over a captured image, then save or share the result. onCreateView decodes
 * the "shareImageAsByteArray" argument into the DrawingView background, loads palette colours and
 * brush sizes, and forces full screen and landscape. It then starts in highlighter mode with
 * orange. onClick routes each button to the eraser, highlighter, clear, save or share action. Save
 * and share both capture the DrawingView through AppUtils.screenShot. selectedColor keeps the
 * palette choice, so switching back from the eraser restores it.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.elnerix.nscexamprep.App;
import com.elnerix.nscexamprep.UiUtils.DrawingView;
import com.elnerix.nscexamprep.science.R;
import com.thebluealliance.spectrum.SpectrumPalette;

import logging.EventLogger;
import app.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotFragment extends Fragment implements SpectrumPalette.OnColorSelectedListener, View.OnClickListener {
        private SpectrumPalette palette;
        private DrawingView drawingView;
        private ImageButton eraserButton, highlightButton;
        private Bitmap bitmap;
        /**
         * Read from integer resources in onCreateView; the eraser uses the large size and the
         * highlighter the medium one.
         */
        private float largeBrushSize, mediumBrushSize;
        /**
         * Empty only until onCreateView sets it to orange; while empty, selectHighlighter falls
         * back to red_400.
         */
        private String selectedColor = "";
        /**
         * Obtained in onCreate so it exists before any share click logs to it.
         */
        private EventLogger analytics;


        private void clearDrawing() {
            drawingView.clearCanvas();
        }

        /**
         * The eraser button is tinted with the accent colour and the highlighter with black,
         * marking the active tool, and the view switches to erase mode with the large brush.
         */
        private void selectEraser() {
            palette.clearFocus();
            highlightButton.setColorFilter(App.getInstance().getResources().getColor(R.color.black));
            eraserButton.setColorFilter(App.getInstance().getResources().getColor(R.color.colorAccent));
            drawingView.setErase(true);
            drawingView.setBrushSize(largeBrushSize);
        }
        /**
         * Mirrors selectEraser: it swaps the tints, leaves erase mode and reapplies the remembered
         * colour with the medium brush.
         */
        private void selectHighlighter() {
            eraserButton.setColorFilter(App.getInstance().getResources().getColor(R.color.black));
            highlightButton.setColorFilter(App.getInstance().getResources().getColor(R.color.colorAccent));
            drawingView.setErase(false);
            drawingView.setBrushSize(mediumBrushSize);
            drawingView.setLastBrushSize(mediumBrushSize);
            if(!selectedColor.equals("")){
                drawingView.setColor(selectedColor);
            } else{
                drawingView.setColor(colorHex(R.color.red_400));
            }

        }

    /**
     * ContextCompat.getColor returns an ARGB int, and toHexString omits leading zeros. An opaque
     * colour therefore always has eight digits, as in opaque white giving "#ffffffff".
     */
    private String colorHex(int color) {

        return  "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), color));
    }


        /**
         * The millisecond timestamp gives each save a new name. The toast appears whenever the
         * AppUtils call returns without throwing.
         */
        private void saveScreenshot(){
            Bitmap b = AppUtils.screenShot(drawingView);

            AppUtils.saveScreenshot(getActivity(), b, "screenshot-"+System.currentTimeMillis());
            Toast.makeText(getActivity(), "Screenshot saved", Toast.LENGTH_SHORT).show();
        }

        /**
         * Logs the share, captures the drawing, compresses it in memory as JPEG at quality 40, and
         * writes it under NscExamPrep/share with a timestamped name. The file goes to app-specific
         * storage on Android 10 and later, and to the external storage root before that.
         */
        private void shareScreenshot(){
            analytics.logEvent("sharescount");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap b = AppUtils.screenShot(drawingView);
            b.compress(Bitmap.CompressFormat.JPEG, 40, stream);


            File filePath = getActivity().getFilesDir();
            String fileName = "share-"+System.currentTimeMillis();
            File file = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               file = new File(getActivity().getExternalFilesDir(null) + File.separator + "NscExamPrep/share/" + fileName + ".jpg");
            } else {
               file = new File(Environment.getExternalStorageDirectory(), "NscExamPrep/share/" + fileName + ".jpg");
            }

            try {
                // A new file gets its parent directories and is also inserted into the MediaStore
                // image collection. The compressed bytes are then written over the file in either
                // case.
                if(!file.exists()){
                        file.getParentFile().mkdirs();

                    file.createNewFile();

                    MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), b, fileName+".jpg", null);
                }
                FileOutputStream fileOutput = new FileOutputStream(file);
                    fileOutput.write(stream.toByteArray());
                    fileOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was written, so there is nothing to share.
                return;
            }

            Intent intentShareFile = new Intent(Intent.ACTION_SEND);

            // From Android 7, passing a file Uri in an intent throws FileUriExposedException, so a
            // FileProvider content Uri is used. Its authority, the package name plus ".provider",
            // must match the provider the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri =FileProvider.getUriForFile(getActivity(), App.getInstance().getApplicationContext().getPackageName() + ".provider", file);
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }

            intentShareFile.setType("image/jpg");
            // The shared text is the app link and the share message from string resources, on
            // separate lines.
            intentShareFile.putExtra(Intent.EXTRA_TEXT, getString(R.string.science_app_link)+"\n"+ getString(R.string.share_message));
            startActivity(Intent.createChooser(intentShareFile, "Share File"));

        }

    /**
     * Stored as a hex string so selectHighlighter can reapply it later, and also applied to the
     * view immediately.
     */
    @Override
    public void onColorSelected(int color) {
        selectedColor =  "#"+Integer.toHexString(color);

        drawingView.setColor("#"+Integer.toHexString(color));
    }

    /**
     * Share and save are tested by separate ifs and the tools by an else-if chain. A view has one
     * id, so at most one action runs per click.
     */
    @Override
    public void onClick(View view) {

            if (view.getId()==R.id.share_screenshot){

                shareScreenshot();
            }

            if (view.getId()==R.id.save_screenshot){
                saveScreenshot();
            }


            if (view.getId()==R.id.eraser){

                selectEraser();
            }
            else if (view.getId()==R.id.highlight){

                selectHighlighter();
            } else if(view.getId()==R.id.ic_clear){

                clearDrawing();
            }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Removes the root's children and inflates a fresh layout into it through onCreateView. That
     * reruns all setup: the argument image is decoded again, the DrawingView is a new instance,
     * and selectedColor is reset to orange. getView must be a non-null ViewGroup here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup parent = (ViewGroup) getView();
        parent.removeAllViewsInLayout();
        View view = onCreateView(getActivity().getLayoutInflater(), parent, null);
        parent.addView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields, such as bitmap, when the activity is recreated.
        setRetainInstance(true);
        analytics = EventLogger.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            View decorView = getActivity().getWindow().getDecorView();

            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.screen_shot_fragment_layout, container, false);

            // With no arguments, bitmap keeps its previous value, which for a retained instance is
            // the last decoded image.
            if(getArguments()!=null){
                byte[] byteArray = getArguments().getByteArray("shareImageAsByteArray");


                 bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray != null ? byteArray.length : 0);
            }


            palette = (SpectrumPalette) view.findViewById(R.id.spalette);
            // The palette colours come from the demo_colors array resource, with orange shown as
            // selected.
            final int[] PAINT_COLORS = getResources().getIntArray(R.array.demo_colors);
            palette.setColors(PAINT_COLORS);
            palette.setSelectedColor(getResources().getColor(R.color.elnerix_orange));
            palette.setOnColorSelectedListener(this);
            drawingView = (DrawingView)view.findViewById(R.id.drawing);
            eraserButton = (ImageButton)view.findViewById(R.id.eraser);
            highlightButton   = (ImageButton) view.findViewById(R.id.highlight);
            ImageButton ic_clear  = (ImageButton) view.findViewById(R.id.ic_clear);

            ImageButton saveScreenshot = (ImageButton) view.findViewById(R.id.save_screenshot);
            ImageButton shareScreenshot = (ImageButton) view.findViewById(R.id.share_screenshot);
        getResources().getInteger(R.integer.small_size);
        mediumBrushSize = getResources().getInteger(R.integer.medium_size);
        largeBrushSize = getResources().getInteger(R.integer.large_size);


        eraserButton.setOnClickListener(this);
            highlightButton.setOnClickListener(this);
            ic_clear.setOnClickListener(this);
            saveScreenshot.setOnClickListener(this);
            shareScreenshot.setOnClickListener(this);

        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            drawingView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
        } else {
            drawingView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

            getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			drawingView.setColor(colorHex(R.color.elnerix_orange));
			// The palette shows orange as chosen, so the highlighter starts with it too.
			selectedColor = colorHex(R.color.elnerix_orange);

        // Runs last because it reads mediumBrushSize and selectedColor, both set above, and tints
        // the buttons found earlier.
        selectHighlighter();


            return view;
    }

}
