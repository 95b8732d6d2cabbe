/*
 * Builds the rows of an expandable list of question papers, where each group is a header string
 * and its children are the papers stored under that header in papersByHeader. Binding a child
 * picks a card by the paper's available status: a paper with status 1 gets a PaperCardItem with an
 * ExpandablePaperItem attached, and any other paper gets a plain collapsed card. The expanded part
 * builds a local image path from the subject and year names and shows a downsampled bitmap of the
 * question. It also sends play and resume clicks to the PaperActionListener, along with the
 * paper's index inside its header's list. The adapter and both inner card classes share headers
 * and papersByHeader, and setListener must be called before any button can be pressed.
 */
package com.elnerix.nscexamprep;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.BitmapSizes;

import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.YearService;

import expandable.ExpandableRecyclerAdapter;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cards.BaseCard;
import cards.ExpandCard;
import cards.ThemeColors;

public class PaperListAdapter extends ExpandableRecyclerAdapter<PaperListAdapter.PaperViewHolder> {

    /**
     * Passed as the viewType argument of onPaperAction for both the play and the resume button.
     */
    public static int DEFAULT_PAPER_TYPE = 1;
    /**
     * Group position N reads headers.get(N), and that header must be a key in papersByHeader with
     * a non-null list, because getChildCount and child binding call size() and get() on the result
     * without a check.
     */
    private  List<String> headers = new ArrayList<>();
    private HashMap<String,List<QuestionPaper>> papersByHeader = new HashMap<>();
    private SubjectService subjectService;
    private YearService yearService;
    private Context context;
    private PaperActionListener listener;
    /**
     * Keeps the caller's list and map references as given. The two services are initialised with
     * the context because buildImagePath and the card titles look up subject and year names
     * through them.
     */
    public PaperListAdapter(Context context, List<String> headers, HashMap<String,List<QuestionPaper>> papersBySection) {
        this.context = context;
        papersByHeader = papersBySection;
        this.headers  = headers;
        subjectService = new SubjectService();
        subjectService.init(this.context);
        yearService = new YearService();
        yearService.init(context);
    }

    /**
     * Decodes in two passes: the first reads only the image size, the second decodes downsampled
     * to roughly 700x1200. The file is opened twice because the first decode consumes its stream.
     * Returns null when the file does not exist or cannot be decoded.
     */
    private Bitmap loadThumbnail(Uri imageUri) {

        Bitmap theImage = null;
        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = App.getInstance().getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Calculate inSampleSize
            int requiredWidth = 700;
            int requiredHeight = 1200;
            int inSampleSize = BitmapSizes.calculateInSampleSize(options, requiredWidth, requiredHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;

            InputStream pixels = App.getInstance().getContentResolver().openInputStream(imageUri);
            theImage = BitmapFactory.decodeStream(pixels, null, options);
            pixels.close();
            // An empty or damaged file decodes to null, which the card shows as no image.
            if (theImage != null) {
                theImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }
        } catch (IOException e) {
        }

        return theImage;

    }


    /**
     * Builds a relative path of the form base/subject name/year name/download url/question.png.
     * For example, subject "Physics", year name "Nov" and download url "q3" give
     * ".NscExamPrep/NSC_Content/Physics/Nov/q3/question.png". Both ids must resolve in their
     * services, since the results are dereferenced directly. The caller adds the storage root in
     * front.
     */
    private String buildImagePath(QuestionPaper question) {
        String baseUrl = ".NscExamPrep/NSC_Content";
        Subject subject = subjectService.findById(question.getSubjectid());
        Year year = yearService.findById(question.getYearid());
        StringBuilder filePath = new StringBuilder();
        filePath.append(baseUrl).append("/").append(subject.getName());
        filePath.append("/").append(year.getName());
        filePath.append("/").append(question.getDownloadurl()).append("/question.png");

        return filePath.toString();
    }

    @Override
    public int getChildCount(int parentPosition) {
    	String header = headers.get(parentPosition);
        // The child count is the size of the list under this group's header, so one child row is
        // bound per stored paper.
        return papersByHeader.get(header).size();
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition, int childOfChildPosition) {
        return super.getChildViewType(parentPosition, childPosition, childOfChildPosition);
    }

    /**
     * The group count comes from the map's entry count, not from headers, so the map and headers
     * need to hold the same set of keys for group positions to line up.
     */
    @Override
    public int getGroupCount() {
        return papersByHeader.size();
    }

    /**
     * ExpandablePaperItem.onClick calls the listener without a null check, so set it before the
     * user can press play or resume.
     */
    public void setListener(PaperActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindGroupViewHolder(PaperViewHolder holder, int position) {
        // Group rows show only the header text, using the title view found in the header layout.
        holder.titleView.setText(headers.get(position));
    }

    @Override
    public void onBindChildViewHolder(PaperViewHolder holder, int parentPosition, int childPosition, int childOfChildPosition) {
    	String header = headers.get(parentPosition);
        // Finds the paper the same way getChildCount counts it: header at parentPosition, then
        // index childPosition in that header's list.
        QuestionPaper questionPaper  = papersByHeader.get(header).get(childPosition);
        // Only status 1 gets the expandable part with the image and buttons. Any other value gets
        // a card with no expand part, kept collapsed.
        if(questionPaper.getAvailablestatus() == 1) {
                        PaperCardItem resumeCardItem = new PaperCardItem(context, parentPosition, questionPaper);
                        // The card id is the paper's id as a string, which ties each card to one
                        // paper.
                        resumeCardItem.setId(questionPaper.getId().toString());

                        ExpandablePaperItem expandCardItem = new ExpandablePaperItem(context, parentPosition, resumeCardItem, questionPaper);
                        // The expand part is attached before the card is handed to the view, so
                        // the view can build both together.
                        resumeCardItem.setCardExpand(expandCardItem);
                        resumeCardItem.setExpandTrigger(ThemeColors.builder().build());
            holder.card.setCard(resumeCardItem);
        } else {
            BaseCard baseCard = new PaperCardItem(context, parentPosition, questionPaper);
            // Sets the state to collapsed explicitly, so setupInnerViewElements hides the expand
            // icon for these cards.
            baseCard.setExpanded(false);
            holder.card.setCard(baseCard);

        }

    }

    @Override
    public PaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than -2 or -1 falls back to this layout.
        int layoutId = R.layout.list_item_main_bold;

        // Negative view types select the header and item layouts
        switch (viewType) {
            case -2:
                layoutId = R.layout.list_item_header;
                break;
            case -1:
                layoutId = R.layout.sub_topic_item_new1;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new PaperViewHolder(view);
    }

    /**
     * Replaces the map reference but does not refresh the list, so the caller triggers a redraw.
     */
    public void setPapersByHeader(HashMap<String, List<QuestionPaper>> papersByHeader) {
        this.papersByHeader = papersByHeader;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }


    /**
     * The header part of a paper card. It registers itself as its own expand-click listener, and
     * keeps the group index so it can find its header's list.
     */
    private class PaperCardItem extends BaseCard implements BaseCard.CardExpandListener
    {
        private final int position;
        private ImageView expandIcon;
        private TextView titleView;
        private QuestionPaper paper;

        public PaperCardItem(@NonNull Context context, int listPosition, QuestionPaper paper) {
            super(context);
            position = listPosition;
            this.paper = paper;
            setOnExpandClickListener(PaperCardItem.this);
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            titleView = (TextView) parent.findViewById(R.id.title);
            expandIcon = (ImageView) parent.findViewById(R.id.ic_expand_less);
            TypedValue typedValue = new TypedValue();
            // Reads colorPrimary from the current theme and applies it to the title, so the card
            // follows whichever theme the context carries.
            mContext.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            @ColorInt int color = typedValue.data;
            titleView.setTextColor(color);

            Year y = yearService.findById(paper.getYearid());
            // For year name "Nov", paper 1 and question 3, this gives "Nov Paper 1 Question 3".
            titleView.setText(y.getName()+" Paper " + paper.getPaper() +" Question " + paper.getQuestion());
            String conceptTitle = headers.get(position);
            List<QuestionPaper> papersBytopic = papersByHeader.get(conceptTitle);
            for(int i = 0; i < papersBytopic.size(); i++) {
                paper.getId();
                papersBytopic.get(i).getId();
            }

            // The expand icon starts hidden on a collapsed card and is shown only by onCardClick.
            if(!isExpanded()) expandIcon.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onCardClick(BaseCard card, View view) {

            //Check if card is expanded or collapsed
            if(card.isExpanded()){
                card.collapse();
                expandIcon.setVisibility(View.INVISIBLE);
            }

            if(!card.isExpanded()){
                card.expand();
                if(paper.getAvailablestatus() == 1)
                    expandIcon.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The expanded part of an available paper's card. It is inflated from its own layout and keeps
     * the group index and paper so onClick can find the paper's index in its header's list.
     */
    private class ExpandablePaperItem extends ExpandCard implements View.OnClickListener
    {
        private final int position;
        private final QuestionPaper paper;
        private Button playButton;
        private Button resumeButton;
        private ImageView questionImage;

        public ExpandablePaperItem(Context context, int listPosition, PaperCardItem parent, QuestionPaper paper) {
            super(context, R.layout.sub_topic_expand_item_layout);
            position = listPosition;
            this.paper = paper;
        }

        @Override
        public void setupExpandViews(ViewGroup parent, View view) {
            questionImage = (ImageView) parent.findViewById(R.id.question);
            View line = parent.findViewById(R.id.line_view);
            playButton = (Button) parent.findViewById(R.id.play_button);
            resumeButton = (Button) parent.findViewById(R.id.resume_button);

            // Both buttons are tinted with the theme's colorPrimary, in the same way as the card
            // title.
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            @ColorInt int color = typedValue.data;
            playButton.setBackgroundColor(color);
            resumeButton.setBackgroundColor(color);
            playButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

            // Overrides the VISIBLE set above: resume is shown only when some time has been spent.
            // A null or zero value makes it GONE, so it takes no layout space.
            if(paper.getTimespent() != null && paper.getTimespent() > 0)
                resumeButton.setVisibility(View.VISIBLE);
            else
                resumeButton.setVisibility(View.GONE);

            // One listener serves all three views, and onClick branches on the clicked view's id.
            playButton.setOnClickListener(this);
            resumeButton.setOnClickListener(this);
            questionImage.setOnClickListener(this);

            final File localFile;

            final String filePath = buildImagePath(paper);

            filePath.replace(" ", "\\ ");

            // On Android 10 and later the path sits under the app-specific external files
            // directory. Earlier versions resolve it from the root of shared external storage.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                localFile = new File(mContext.getExternalFilesDir(null) + java.io.File.separator + filePath);
            else
                localFile = new File(Environment.getExternalStorageDirectory(), filePath);

            // Wraps the absolute path in a file URI, because loadThumbnail reads through the
            // content resolver.
            android.net.Uri imageUri = android.net.Uri.parse("file://" + localFile.getAbsolutePath());
            questionImage.postInvalidate();
            questionImage.setImageBitmap(loadThumbnail(imageUri));
        }

        @Override
        public void onClick(View view) {
            Bundle data = new Bundle();

            Log.e("View clicked:",""+String.valueOf(view.getId()));

            String conceptTitle = headers.get(position);
            List<QuestionPaper> papersBytopic = papersByHeader.get(conceptTitle);
            int paperPosition = 0;
            for(int i = 0; i < papersBytopic.size(); i++) {
                if(paper.getId().equals(papersBytopic.get(i).getId()))
                    paperPosition = i;
            }

            if(view.getId() == R.id.play_button) {
                listener.onPaperAction(view, paperPosition, DEFAULT_PAPER_TYPE, 0, papersBytopic);
            }
        else if(view.getId() == R.id.resume_button) {
                listener.onPaperAction(view, paperPosition, DEFAULT_PAPER_TYPE, 1, papersBytopic);
            }
        else {
                view.getId();
            }
        }
    }

    /**
     * One holder type serves every layout, so a view missing from the inflated layout is null:
     * group rows use titleView and child rows use card.
     */
    public static class PaperViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        private CardViewNative card;

        public PaperViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            card = (CardViewNative) view.findViewById(R.id.sub_topic_items);
        }
    }

    /**
     * position indexes into data, viewType is DEFAULT_PAPER_TYPE, and status is 0 for play and 1
     * for resume.
     */
    public interface PaperActionListener {
        void onPaperAction(View view, int position, int viewType, int status, List<QuestionPaper> data);
    }
}
