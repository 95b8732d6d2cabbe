/*
 * Feeds an expandable RecyclerView in which each group is a section name and each child is one
 * question paper from that section's list. Child rows get a QuestionCard whose look and click
 * behaviour depend on the paper's year: its download status, and its stored content version
 * against the server version for the paper's subject. Available papers also get an
 * ExpandableSubItemCard with play and resume buttons and a question image read from external
 * storage. Every tap is passed to OnItemActionListener as a flat position plus an action code. The
 * cards share selectedPosition, which tracks the open emotion panel, and currentYear, which each
 * QuestionCard bind sets and the sub card reads.
 */
package app.papers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.BitmapSizes;

import com.elnerix.nscexamprep.App;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.YearService;

import expandable.ExpandableRecyclerAdapter;

import animation.AnimationHelper;
import animation.AnimationType;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import animator.AnimatorBuilder;

import cards.BaseCard;
import cards.ExpandCard;
import cards.ThemeColors;

public class QuestionPaperAdapter extends ExpandableRecyclerAdapter<QuestionPaperAdapter.PaperViewHolder> {

    /**
     * Codes passed to OnItemActionListener. The third argument names the action, and the fourth is
     * ACTION_NONE except for the resume button, which passes 1.
     */
    private static int ACTION_NONE = 0;
    public static int ACTION_PLAY = 1;
    public static int ACTION_HUNDRED = 2;
    public static int ACTION_DOWNLOAD = 0;
    public static int ACTION_SHAKE = 5;
    public static int ACTION_TADA = 6;
    public static int ACTION_PULSE = 7;
    public static int ACTION_MARK = 8;

    /**
     * Flat position of the card whose emotion panel is open, or null when no panel is open. A
     * smiley tap sets it. Emotion taps and a click on an available card clear it.
     * QuestionCard.onBindView reads it, so a recycled view reopens the panel only for the matching
     * position.
     */
    private Long selectedPosition = null;
    /**
     * Compared case-insensitively with "year" in ExpandableSubItemCard to choose gradient button
     * backgrounds; any other value gives flat theme-coloured buttons.
     */
    private String sortMode = "";

    /**
     * The order of this list fixes the group index. Each name is used as a key into
     * papersBySection.
     */
    private List<String> sections = new ArrayList<>();
    private HashMap<String, List<QuestionPaper>> papersBySection = new HashMap<>();
    /**
     * Starts as every paper from the map, but onBindChildViewHolder replaces it with the list of
     * the section being bound.
     */
    private List<QuestionPaper> papers = new ArrayList<>();

    private Context context;
    private SubjectService subjectService;
    private YearService yearService;
    private Year currentYear;
    /**
     * Only compared with "2021_AFR" when group headers are built, to choose between "Vraestel" and
     * "Paper" wording.
     */
    private String curriculumYear;
    private OnItemActionListener listener;

    public QuestionPaperAdapter(Context context, List<String> sections, HashMap<String, List<QuestionPaper>> papersBySection, String sortMode, String curriculumYear) {
        this.context = context;
        this.papersBySection = papersBySection;
        this.sections = sections;
        this.sortMode = sortMode;
        // Both services are initialised with the context before any lookup; the cards and
        // imagePath call findById on them.
        subjectService = new SubjectService();

        subjectService.init(this.context);
        yearService = new YearService();
        this.curriculumYear = curriculumYear;
        yearService.init(context);

        // HashMap iteration order is unspecified, so the flattened list need not follow the order
        // of sections.
        for (String paper : papersBySection.keySet()) {
            papers.addAll(papersBySection.get(paper));
        }

    }

    /**
     * Decodes a downsampled bitmap from a file or content URI. Returns null when the URI cannot be
     * opened or its content decoded.
     */
    private Bitmap loadThumbnail(Uri uri) {
        Bitmap poster = null;
        try {
            // The stream receives a JPEG copy of the decoded bitmap; only the bitmap itself is
            // returned.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // first pass reads only the bounds to pick a sample size
            options.inJustDecodeBounds = true;
            // The URI is opened twice, because decoding the bounds reads from the first stream;
            // the second stream is the one decoded to pixels.
            InputStream bounds = App.getInstance().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();
            // At a sample size of 2, a 1400x2400 source decodes to 700x1200 pixels.
            int sampleSize = BitmapSizes.calculateInSampleSize(options, 700, 1200);
            // The bounds pass must be switched off before the second decode, or decodeStream
            // returns no pixels and only fills in the size fields.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            InputStream pixels = App.getInstance().getContentResolver().openInputStream(uri);
            poster = BitmapFactory.decodeStream(pixels, null, options);
            pixels.close();

            // An empty or damaged file decodes to null, which the card shows as no image.
            if (poster != null) {
                poster.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }

        } catch (IOException e) {
        }

        // Holds the decoded bitmap, or null when opening or decoding failed.
        return poster;
    }

    /**
     * Builds a path relative to a storage root: the fixed content prefix, the subject name, the
     * year name, the paper's downloadurl, then question.png. For example, subject "Physics", year
     * "2019" and downloadurl "q3" give the prefix followed by Physics/2019/q3/question.png. The
     * caller resolves this path against external storage.
     */
    private String imagePath(QuestionPaper paper) {
        String path;
        path = ".NscExamPrep/NSC_Content/";
        path += subjectService.findById(paper.getSubjectid()).getName() + "/";
        path += yearService.findById(paper.getYearid()).getName() + "/";
        path += paper.getDownloadurl() + "/" + "question.png";
        return path;
    }

    /**
     * Child count of a group is the size of that section's list. It is 0 when sections is empty. A
     * section name with no entry in the map has no list to measure.
     */
    @Override
    public int getChildCount(int group) {

        // Returned when sections is empty, or when the index lookup throws the caught exception.
        int counter = 0;

        if (sections.size() > 0) {
            try {
                String section = sections.get(group);
                Log.d ("sectionDataActivity", section);
                List<QuestionPaper> questionPapers = new ArrayList<>();
                // The lookup is by section name; the empty ArrayList created just above is
                // replaced by the map's value.
                questionPapers = papersBySection.get(section);

                return questionPapers.size();
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.d ("TopicWeightActivity", e.getMessage());
            }
        }
        return counter;
    }

    /**
     * Delegates unchanged, so child view types come from the base adapter.
     */
    @Override
    public int getChildViewType(int groupPosition, int childPosition, int viewType) {
        return super.getChildViewType(groupPosition, childPosition, viewType);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the map, while group binding indexes sections, so the two
        // must hold the same number of entries.
        return papersBySection.size();
    }

    /**
     * Must be called before any card is tapped: every click handler calls listener directly.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null section name hides the title; a named one shows it again on a recycled holder.
     */
    @Override
    public void onBindGroupViewHolder(PaperViewHolder holder, int position) {

        if (sections.get(position) != null) {
            holder.titleView.setVisibility(View.VISIBLE);

            // Only the section names "1", "2" and "3" get a prefix; other names are shown as they
            // are. For example, "2" with curriculumYear "2021_AFR" shows "Vraestel 2", and with
            // any other year shows "Paper 2".
            if ((sections.get(position).equals("1")) || (sections.get(position).equals("2")) || (sections.get(position).equals("3"))) {
                if (curriculumYear.equalsIgnoreCase("2021_AFR")){
                    holder.titleView.setText("Vraestel " + sections.get(position));
                } else {
                    holder.titleView.setText("Paper " + sections.get(position));
                }
            } else {
                holder.titleView.setText(sections.get(position));
            }

            // Context.getColor exists from API 23 (M); older devices read the colour through
            // Resources instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                holder.titleView.setTextColor(context.getColor(R.color.colorPrimary));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

        } else {
            // GONE, not INVISIBLE, so a header without a name takes no space.
            holder.titleView.setVisibility(View.GONE);
        }
    }

    /**
     * child is the index within the group's section. The cards receive position, the index among
     * all children, and that value is what the listener gets.
     */
    @Override
    public void onBindChildViewHolder(PaperViewHolder holder, int group, int child, int position) {
        String section = sections.get(group);
        // child indexes into this section's list, so papers must be reassigned before the get
        // below.
        papers = papersBySection.get(section);

        QuestionPaper questionPaper = papers.get(child);

        Subject subject = subjectService.findById(questionPaper.getSubjectid());
        Year year = yearService.findByIdSubject(questionPaper.getYearid(), questionPaper.getSubjectid());
        Long contentServerVersion;

        // Only the exact subject name "Physics" selects the physics server version; every other
        // subject uses the chemistry version.
        if (subject.getName().equals("Physics")) {
            contentServerVersion = AppService.getPhysicsContentServerVersion();
        } else {
            contentServerVersion = AppService.getChemistryContentServerVersion();
        }

         // When no year matches the paper's year and subject ids, no card is set on this holder.
         if (year != null) {

            if (year.getDownloadstatus() == 1) {

                if (year.getVersion() != null) {
                    // downloaded content older than the server's is shown as disabled
                    if ((year.getVersion().longValue() != contentServerVersion.longValue()) && year.getVersion() <= contentServerVersion) {
                        BaseCard card = new QuestionCard(context, questionPaper, position);
                        card.setClickable(false);
                        card.setBackgroundColorRes(R.color.grey_300);
                        holder.cardView.setCard(card);
                    } else {
                        // Only here does a card get an id, an expandable sub card and theme
                        // colours. Every other outcome of this method is the same non-clickable
                        // grey card.
                        if (questionPaper.getAvailablestatus() == 1) {
                            QuestionCard card = new QuestionCard(context, questionPaper, position);
                            card.setCardId(questionPaper.getId().toString());
                            card.setSubCard(new ExpandableSubItemCard(context, questionPaper, position));
                            card.setThemeColors(ThemeColors.getInstance().getPrimaryColor());
                            card.setBackgroundColorRes(R.color.white);
                            holder.cardView.setCard(card);
                        } else {
                            BaseCard card = new QuestionCard(context, questionPaper, position);
                            card.setClickable(false);
                            card.setBackgroundColorRes(R.color.grey_300);
                            holder.cardView.setCard(card);
                        }
                    }
                } else {
                    BaseCard card = new QuestionCard(context, questionPaper, position);
                    card.setClickable(false);
                    card.setBackgroundColorRes(R.color.grey_300);
                    holder.cardView.setCard(card);
                }
            } else {
                BaseCard card = new QuestionCard(context, questionPaper, position);
                card.setClickable(false);
                card.setBackgroundColorRes(R.color.grey_300);
                holder.cardView.setCard(card);
            }
        }


    }

    /**
     * View types TYPE_GROUP and TYPE_CHILD pick their own layouts and anything else gets the bold
     * main item. Each layout needs R.id.title and R.id.sub_topic_items, or PaperViewHolder holds
     * null for the missing view.
     */
    @Override
    public PaperViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int viewType) {
        // TYPE_GROUP and TYPE_CHILD come from ExpandableRecyclerAdapter; the layouts inflated here
        // must match what PaperViewHolder looks up.
        int layoutResourceId;

        switch (viewType) {
            case TYPE_GROUP:
                layoutResourceId = R.layout.list_item_header;
                break;

            case TYPE_CHILD:
                layoutResourceId = R.layout.sub_topic_item_new;
                break;

            default:
                layoutResourceId = R.layout.list_item_main_bold;
                break;
        }
        // attachToRoot is false: RecyclerView attaches the view itself, and the parent here
        // supplies only layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResourceId, viewGroup, false);
        return new PaperViewHolder(view);
    }

    /**
     * Only the reference is replaced. Nothing is refreshed here, so the list changes on screen
     * only after the adapter is notified.
     */
    public void setPapersBySection(HashMap<String, List<QuestionPaper>> papersBySection) {
        this.papersBySection = papersBySection;
    }

    /**
     * The section list drives group indexing, so it should be replaced together with
     * setPapersBySection to keep names and map keys in step.
     */
    public void setSections(List<String> sections) {
        this.sections = sections;
    }

    /**
     * position is the card's flat adapter position. actions is one of the ACTION_ codes. extra is
     * ACTION_NONE, or 1 when the resume button was tapped.
     */
    public interface OnItemActionListener {
        void onActionClick(View view, int position, int actions, int extra);
    }

    /**
     * Header card for one paper. It shows the title, the difficulty smiley, the completion mark
     * and the download thumbnail, and it handles taps on the card and its icons.
     */
    private class QuestionCard extends BaseCard implements BaseCard.CardExpandListener, View.OnClickListener {
        private ImageView smileyView;
        private ImageView markIcon;
        private ImageView neutralView;
        private ImageView angelView;
        private ImageView angryView;
        private ImageView downloadThumbnail;

        private TextView titleView;
        private ImageView expandIcon;
        private ImageView hundredMarkView;
        private Year year;

        private int position;
        private QuestionPaper paper;
        private RelativeLayout cardAnimationView;

        public QuestionCard(Context context, QuestionPaper paper, int position) {
            super(context);
            this.paper = paper;
            // Registers the card as its own CardExpandListener, so card taps arrive at onCardClick
            // below.
            setListener(this);
            this.position = position;
        }

        @Override
        public void onBindView(ViewGroup viewGroup, View view) {

            // The card's layout must contain all of these ids; any missing view is null and fails
            // on the setter calls further down.
            titleView = (TextView) viewGroup.findViewById(R.id.title);
            hundredMarkView = (ImageView) viewGroup.findViewById(R.id.hundred_marking);
            markIcon  = (ImageView) viewGroup.findViewById(R.id.ic_mark);
            downloadThumbnail = (ImageView) viewGroup.findViewById(R.id.download_thumbnail);
            expandIcon = (ImageView) viewGroup.findViewById(R.id.ic_expand_less);
            smileyView = (ImageView) viewGroup.findViewById(R.id.marksmiley);
            cardAnimationView = viewGroup.findViewById(R.id.card_view_animation);
            neutralView = (ImageView) viewGroup.findViewById(R.id.neutal_emotion);
            angelView = (ImageView) viewGroup.findViewById(R.id.angel_emotion);
            angryView = (ImageView) viewGroup.findViewById(R.id.angry_emotion);

            expandIcon.setOnClickListener(this);

            // Resolves the theme's primary colour attribute; with resolveRefs true, data holds the
            // final colour int.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int color = typedValue.data;

            titleView.setTextColor(color);

            year = yearService.findById(paper.getYearid());
            // Writes the adapter-wide currentYear, which ExpandableSubItemCard reads for its
            // wording. The sub card therefore sees the year of whichever QuestionCard was bound
            // most recently.
            currentYear = yearService.findById(paper.getYearid());

            // For example, year "2019", paper 1 and question 4 give "2019 Paper 1 Question 4"; the
            // year name "2021_AFR" uses the "Vraestel"/"Vraag" words instead.
            if (year.getName().equalsIgnoreCase("2021_AFR")) {
                titleView.setText(year.getName() + " Vraestel " + paper.getPaper() + " Vraag " + paper.getQuestion());
            } else {
                titleView.setText(year.getName() + " Paper " + paper.getPaper() + " Question " + paper.getQuestion());
            }

            Subject subject = subjectService.findById(paper.getSubjectid());
            // This local shadows the year field. It is looked up by year and subject ids, and the
            // status checks below use it, while the title above uses the field.
            Year year = yearService.findByIdSubject(paper.getYearid(), paper.getSubjectid());

            Long contentServerVersion;

            if (subject.getName().equals("Physics")) {
                contentServerVersion = AppService.getPhysicsContentServerVersion();
            } else {
                contentServerVersion = AppService.getChemistryContentServerVersion();
            }


            // Difficulty 2 shows the evil_on icon and 1 shows the angel icon; null or any other
            // value shows the neutral icon.
            if ((paper.getDifficultystatus() != null) && (paper.getDifficultystatus() == 2)) {
                smileyView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.evil_on));
            } else if ((paper.getDifficultystatus() != null) && (paper.getDifficultystatus() == 1)) {

                smileyView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.angel));
            } else {
                smileyView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.neutral));
            }

            // Same decision as in onBindChildViewHolder. Outdated, not downloaded, versionless or
            // unavailable papers show the download thumbnail and hide the smiley and the panel.
            // Available papers show the smiley and colour the hundred mark only when
            // completed_status is 1.
            if (year != null) {
                if (year.getDownloadstatus() == 1) {
                    if (year.getVersion() != null) {
                        if ((year.getVersion().longValue() != contentServerVersion.longValue()) && year.getVersion() <= contentServerVersion) {
                            downloadThumbnail.setVisibility(View.VISIBLE);
                            smileyView.setVisibility(View.INVISIBLE);

                            cardAnimationView.setVisibility(View.INVISIBLE);
                            hundredMarkView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.hundred_gray));
                        } else {
                            if (paper.getAvailablestatus() == 1) {
                                smileyView.setVisibility(View.VISIBLE);
                                downloadThumbnail.setVisibility(View.GONE);
                                // This visibility is overwritten further down by the isExpanded
                                // check, which sets the icon's final state.
                                expandIcon.setVisibility(View.INVISIBLE);

                                if ((paper.getCompleted_status() != null) && (paper.getCompleted_status() == 1)) {
                                    hundredMarkView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.hundred));
                                } else {
                                    hundredMarkView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.hundred_gray));
                                }

                            } else {
                                downloadThumbnail.setVisibility(View.VISIBLE);
                                smileyView.setVisibility(View.INVISIBLE);

                                cardAnimationView.setVisibility(View.INVISIBLE);
                                hundredMarkView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.hundred_gray));
                            }
                        }
                    } else {
                        downloadThumbnail.setVisibility(View.VISIBLE);
                        smileyView.setVisibility(View.INVISIBLE);

                        cardAnimationView.setVisibility(View.INVISIBLE);
                        hundredMarkView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.hundred_gray));
                    }
                } else {
                    downloadThumbnail.setVisibility(View.VISIBLE);
                    smileyView.setVisibility(View.INVISIBLE);

                    cardAnimationView.setVisibility(View.INVISIBLE);
                    hundredMarkView.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.hundred_gray));
                }

            }

            // selectedPosition is a Long and position an int, so the comparison unboxes and
            // compares numbers. The bounce replays each time the selected card is bound again.
            if (selectedPosition == null) {
                cardAnimationView.setVisibility(View.INVISIBLE);
            } else if ((selectedPosition != null) && (selectedPosition == position)) {
                cardAnimationView.setVisibility(View.VISIBLE);
                AnimationHelper.with(AnimationType.BounceInRight)
                        .duration(1000)
                        .playOn(cardAnimationView);

            } else {
                cardAnimationView.setVisibility(View.INVISIBLE);
            }

            // Only an infostatus of 0 hides the mark icon; any other value shows it.
            if (paper.getInfostatus() == 0) {
                markIcon.setVisibility(View.INVISIBLE);
            } else {
                markIcon.setVisibility(View.VISIBLE);
            }

            // The expand icon follows the card's current expanded state, whatever the status
            // branches above set.
            if (!isExpanded()) {
                expandIcon.setVisibility(View.INVISIBLE);
            } else {
                expandIcon.setVisibility(View.VISIBLE);
            }

            // Each icon handler reports this card's flat position, which is captured when the card
            // is created.
            hundredMarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onActionClick(v, position, ACTION_HUNDRED, ACTION_NONE);
                }
            });

            downloadThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onActionClick(v, position, ACTION_DOWNLOAD, ACTION_NONE);
                }
            });


            // Records this card as selected so the open panel survives rebinding, toggles the
            // panel, and always reports ACTION_MARK, whether the tap opened or closed the panel.
            smileyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    selectedPosition = (long) position;

                    if (cardAnimationView.getVisibility() == View.INVISIBLE) {
                        cardAnimationView.setVisibility(View.VISIBLE);
                        AnimationHelper.with(AnimationType.BounceInRight)
                                .duration(1000)
                                .playOn(cardAnimationView);

                    } else {
                        cardAnimationView.setVisibility(View.INVISIBLE);
                    }



                    listener.onActionClick(v, position, ACTION_MARK, ACTION_NONE);
                }
            });

            // Picking an emotion clears the selection, plays Tada on the icon and zooms the panel
            // out. The panel is hidden only in onAnimationEnd, so it stays visible while it slides
            // away. Reports ACTION_TADA.
            angelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    selectedPosition = null;
                    AnimationHelper.with(AnimationType.Tada)
                            .duration(1000)
                            .playOn(v);

                    AnimationHelper.with(AnimationType.ZoomOutRight)
                            .duration(1000)
                            .interpolator(new AccelerateDecelerateInterpolator())
                            .listener(new AnimatorBuilder.AnimatorCallback() {
                                @Override
                                public void onAnimationEnd(AnimatorBuilder animatorBuilder) {
                                    cardAnimationView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationStart(AnimatorBuilder animatorBuilder) {

                                }

                                @Override
                                public void onAnimationCancel(AnimatorBuilder animatorBuilder) {

                                }
                            })
                            .playOn(cardAnimationView);

                    listener.onActionClick(v, position, ACTION_TADA, ACTION_NONE);
                }
            });

            // Same sequence as the angel icon, with a Pulse animation and ACTION_PULSE.
            angryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    selectedPosition = null;
                    AnimationHelper.with(AnimationType.Pulse)
                            .duration(1000)
                            .playOn(v);

                    AnimationHelper.with(AnimationType.ZoomOutRight)
                            .duration(1000)
                            .interpolator(new AccelerateDecelerateInterpolator())
                            .listener(new AnimatorBuilder.AnimatorCallback() {
                                @Override
                                public void onAnimationEnd(AnimatorBuilder animatorBuilder) {
                                    cardAnimationView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationStart(AnimatorBuilder animatorBuilder) {

                                }

                                @Override
                                public void onAnimationCancel(AnimatorBuilder animatorBuilder) {

                                }
                            })
                            .playOn(cardAnimationView);

                    listener.onActionClick(v, position, ACTION_PULSE, ACTION_NONE);
                }
            });

            // Same sequence as the angel icon, with a Shake animation and ACTION_SHAKE.
            neutralView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    selectedPosition = null;
                    AnimationHelper.with(AnimationType.Shake)
                            .duration(1000)
                            .playOn(v);

                    AnimationHelper.with(AnimationType.ZoomOutRight)
                            .duration(1000)
                            .interpolator(new AccelerateDecelerateInterpolator())
                            .listener(new AnimatorBuilder.AnimatorCallback() {
                                @Override
                                public void onAnimationEnd(AnimatorBuilder animatorBuilder) {
                                    cardAnimationView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationStart(AnimatorBuilder animatorBuilder) {

                                }

                                @Override
                                public void onAnimationCancel(AnimatorBuilder animatorBuilder) {

                                }
                            })
                            .playOn(cardAnimationView);

                    listener.onActionClick(v, position, ACTION_SHAKE, ACTION_NONE);
                }
            });

        }

        /**
         * Re-derives the paper's status when the tap happens, using the same version rules as
         * binding. Outdated, undownloaded, versionless or unavailable papers request
         * ACTION_DOWNLOAD. Available papers close the emotion panel or change the expansion. A
         * null year does nothing.
         */
        @Override
        public void onCardClick(BaseCard card, View view) {
            Subject subject = subjectService.findById(paper.getSubjectid());
            Year year = yearService.findByIdSubject(paper.getYearid(), paper.getSubjectid());

            final int subPosition = position;
            Long contentServerVersion;

            if (subject.getName().equals("Physics")) {
                contentServerVersion = AppService.getPhysicsContentServerVersion();
            } else {
                contentServerVersion = AppService.getChemistryContentServerVersion();
            }

            if (year != null) {
                if (year.getDownloadstatus() == 1) {
                    if (year.getVersion() != null) {
                        if ((year.getVersion().longValue() != contentServerVersion.longValue()) && year.getVersion() <= contentServerVersion) {
                            listener.onActionClick(view, subPosition, ACTION_DOWNLOAD, ACTION_NONE);
                        } else {
                            if (paper.getAvailablestatus() == 1) {
                                selectedPosition = null;
                                // While the emotion panel is open, a tap only closes it; the
                                // expansion is handled only when the panel is already hidden.
                                if (cardAnimationView.getVisibility() == View.VISIBLE) {
                                    AnimationHelper.with(AnimationType.ZoomOutRight)
                                            .duration(1000)
                                            .interpolator(new AccelerateDecelerateInterpolator())
                                            .listener(new AnimatorBuilder.AnimatorCallback() {
                                                @Override
                                                public void onAnimationEnd(AnimatorBuilder animatorBuilder) {
                                                    cardAnimationView.setVisibility(View.INVISIBLE);
                                                }

                                                @Override
                                                public void onAnimationStart(AnimatorBuilder animatorBuilder) {

                                                }

                                                @Override
                                                public void onAnimationCancel(AnimatorBuilder animatorBuilder) {

                                                }
                                            })
                                            .playOn(cardAnimationView);
                                } else {
                                    if (card.isExpanded()) {
                                        card.collapse();
                                        expandIcon.setVisibility(View.INVISIBLE);
                                    }

                                    if (!card.isExpanded()) {
                                        card.expand();
                                        if (paper.getAvailablestatus() == 1) {
                                            expandIcon.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                            } else {
                                listener.onActionClick(view, subPosition, ACTION_DOWNLOAD, ACTION_NONE);
                            }

                        }
                    } else {
                        listener.onActionClick(view, subPosition, ACTION_DOWNLOAD, ACTION_NONE);
                    }
                } else {
                    listener.onActionClick(view, subPosition, ACTION_DOWNLOAD, ACTION_NONE);
                }
            }
        }

        @Override
        public void onClick(View v) {

            // Reacts only to the expand icon, and only for papers whose availablestatus is 1;
            // clicks on other views are ignored.
            if (v.getId() == R.id.ic_expand_less && paper.getAvailablestatus() == 1) {
                if (isExpanded()) {
                    collapse();
                    expandIcon.setVisibility(View.INVISIBLE);
                }

                if (!isExpanded()) {
                    expand();
                    if (paper.getAvailablestatus() == 1) {
                        expandIcon.setVisibility(View.VISIBLE);
                    }
                }

            }

        }

    }



    /**
     * Expanded part of an available paper's card. It holds the curriculum note, the play and
     * resume buttons, and the question image loaded from the paper's content folder.
     */
    class ExpandableSubItemCard extends ExpandCard implements View.OnClickListener {

        private final QuestionPaper paper;
        private int position;
        private Button playButton;
        private TextView infoText;
        private Button resumeButton;

        private ImageView questionImage;


        public ExpandableSubItemCard(Context context, QuestionPaper paper, int position) {
            super(context, R.layout.sub_topic_expand_item_layout);
            this.paper = paper;
            this.position = position;
        }

        @Override
        public void onBindView(ViewGroup parent, View view) {

            questionImage = (ImageView) parent.findViewById(R.id.question);
            infoText = (TextView) parent.findViewById(R.id.infotext);
            parent.findViewById(R.id.line_view);
            playButton = (Button) parent.findViewById(R.id.play_button);
            resumeButton = (Button) parent.findViewById(R.id.resume_button);

            // Any infostatus other than 0 shows the text view, but text is set only when the value
            // is exactly 1.
            if (paper.getInfostatus() == 0) {
                infoText.setVisibility(View.INVISIBLE);
            } else {
                infoText.setVisibility(View.VISIBLE);
            }

            if (paper.getInfostatus() == 1) {
                // "-" gives the generic sentence with no sub-question list. Any other message is
                // inserted: "3.1, 3.2" gives "Sub-question(s) 3.1, 3.2 are based on Grade 11
                // curriculum". currentYear comes from the last QuestionCard bind.
                if (paper.getInfomessage().equals("-")) {

                    if (currentYear.getName().equalsIgnoreCase("2021_AFR")) {
                        infoText.setText("Subvrae is gebaseer op die Graad 11 kurrukulum");
                    } else {
                        infoText.setText("Sub-question(s) are based on Grade 11 curriculum");
                    }

                } else {

                    if (currentYear.getName().equalsIgnoreCase("2021_AFR")) {
                        infoText.setText("Subvrae " + paper.getInfomessage() + " is gebaseer op die Graad 11 kurrukulum");
                    } else {
                        infoText.setText("Sub-question(s) " + paper.getInfomessage() + " are based on Grade 11 curriculum");
                    }

                }
            }

            // In year sort mode, AppService.getPaper() equal to "1" gives both buttons the
            // ab_gradient drawable, and any other value gives the purple one. Other sort modes use
            // the theme's primary colour as a flat background.
            if (sortMode.equalsIgnoreCase("year")) {
                if (AppService.getPaper().equalsIgnoreCase("1")) {
                    playButton.setBackground(context.getResources().getDrawable(R.drawable.ab_gradient));
                    resumeButton.setBackground(context.getResources().getDrawable(R.drawable.ab_gradient));
                } else {
                    playButton.setBackground(context.getResources().getDrawable(R.drawable.ab_gradient_purple));
                    resumeButton.setBackground(context.getResources().getDrawable(R.drawable.ab_gradient_purple));
                }
            } else {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                int color = typedValue.data;
                playButton.setBackgroundColor(color);
                resumeButton.setBackgroundColor(color);
            }

            playButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

            // Resume is offered only when some time has been spent. A null or zero timespent
            // removes the button with GONE, so play takes the freed space.
            if ((paper.getTimespent() != null) && (paper.getTimespent() > 0)) {
                resumeButton.setVisibility(View.VISIBLE);
            } else {
                resumeButton.setVisibility(View.GONE);

            }

            playButton.setOnClickListener(this);
            resumeButton.setOnClickListener(this);
            questionImage.setOnClickListener(this);

            String image = imagePath(paper);
            image.replace(" ", "\\ ");
            Uri imageUri = null;

            // from Android 10 the content lives in the app-specific external directory
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageUri = Uri.parse("file://" + new File(context.getExternalFilesDir(null) + File.separator + image).getAbsolutePath());
            } else {
                // Before Android 10 the same relative path is resolved against the shared external
                // storage root.
                final File file = new File(Environment.getExternalStorageDirectory(), image);
                imageUri = Uri.parse("file://" + file.getAbsolutePath());
            }

            questionImage.postInvalidate();
            // Decodes on the calling thread during binding. A null bitmap from a missing or
            // undecodable file leaves the image view empty.
            questionImage.setImageBitmap(loadThumbnail(imageUri));
        }

        /**
         * Both buttons report ACTION_PLAY, so the listener tells resume from play by the extra
         * argument: ACTION_NONE for play, 1 for resume.
         */
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.play_button) {
                listener.onActionClick(v, position, ACTION_PLAY, ACTION_NONE);
            } else if (v.getId() == R.id.resume_button) {
                listener.onActionClick(v, position, ACTION_PLAY, 1);
            }

        }
    }

    /**
     * One holder type serves both group and child rows. Group binding uses only titleView and
     * child binding only cardView.
     */
    public static class PaperViewHolder extends RecyclerView.ViewHolder {
        private CardViewNative cardView;
        final TextView titleView;

        public PaperViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            cardView = (CardViewNative) itemView.findViewById(R.id.sub_topic_items);
        }

    }
}
