/*
 * Shows a sorted list of Printable items with floating initial-letter headers. setData sorts the
 * items, copies them into a MatrixCursor with code, initial, value and image columns, and gives it
 * to LetterAdapter. That adapter's AlphabetIndexer maps each letter of the alphabet string from
 * getAlphabet to its first row. During scrolling, manageLetterAppearance and LetterScrollListener
 * create, show, hide and move one header TextView per section inside frameLayout, keyed in
 * initialTextMap. filter rebuilds the adapter, alphabet and headers from a matching subset, and a
 * row click is resolved back to its item by code.
 */
package com.go.map.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.go.map.R;
import com.go.map.activities.ActivityUtil;
import com.go.map.requests.model.Pokemon;
import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LetterListView<T extends Printable> extends LinearLayout implements AdapterView.OnItemClickListener {

    //region Attributes
    public static final String ID_COLUMN = "_id";
    public static final String INITIAL_COLUMN = "initial";
    public static final String VALUE_COLUMN = "value";
    public static final String IMG_URL_COLUMN = "img";
    public static final String NUMBER_REPRESENTATION = "#";

    /**
     * Column order matters: LetterAdapter builds its AlphabetIndexer on column index 1, which must
     * stay INITIAL_COLUMN. CursorAdapter also needs the _id column, here filled with each item's
     * code.
     */
    public static final String[] PROJECTION = new String[]{ID_COLUMN, INITIAL_COLUMN, VALUE_COLUMN, IMG_URL_COLUMN};

    /**
     * Created with the looper of the thread that builds the view, so runnables posted by filter
     * run on that thread.
     */
    Handler mHandler = new Handler();
    protected ListView mListView;
    /**
     * Distinct section letters in list order, rewritten by every getAlphabet call; getNextSection
     * reads it, so it describes the most recently built adapter.
     */
    protected String alphabet;
    protected FrameLayout frameLayout;
    protected List<Printable> mPrintableList;
    protected LetterAdapter letterAdapter;
    /**
     * Maps a section letter to its floating header view inside frameLayout, in insertion order.
     * The map and the frame's views are cleared together whenever a new adapter replaces the old
     * one.
     */
    protected Map<String, TextView> initialTextMap = new LinkedHashMap<>();
    private OnItemClick onItemClick;
    //endregion


    //region Constructor
    public LetterListView(Context context) {
        super(context);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    //endregion


    protected void init() {
        inflate(getContext(), R.layout.view_letter_listing, this);
        frameLayout = (FrameLayout) findViewById(R.id.listview_initial);
        mListView = (ListView) findViewById(R.id.listView_period);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
    }

    public void setData(List<T> printableList) {
        // A null or empty list leaves the current adapter and data untouched. Otherwise the
        // caller's own list object is kept and sorted in place, so the caller sees the new order
        // too.
        if (!IterUtil.isEmpty(printableList)) {
            mPrintableList = (List) printableList;
            Collections.sort(mPrintableList, new AlphabeticPrintableSort());
            // Sections change with the data, so old headers are dropped and rebuilt.
            frameLayout.removeAllViews();
            initialTextMap.clear();
            letterAdapter = new LetterAdapter(generateDataCursor(mPrintableList), getAlphabet(mPrintableList));
            mListView.setAdapter(letterAdapter);
            mListView.setTextFilterEnabled(true);
            // This listener drives all header placement; filter leaves it in place and only swaps
            // the adapter.
            mListView.setOnScrollListener(new LetterScrollListener());
        }
    }

    /**
     * Keeps items whose lowercased, accent-free value contains the filter. A null filter yields
     * an empty list; an empty one matches everything.
     */
    protected List<Printable> filterPrintable(List<Printable> printables, String filter){
        List<Printable> filterredPrintable = new ArrayList<>();
        if (filter != null) {
            String lowerFilter = StringUtil.removeAccents(filter.toLowerCase());
            for (Printable printable : printables) {
                String printedValue = StringUtil.removeAccents(printable.getPrintedValue().toLowerCase());
                if (printedValue.contains(lowerFilter)) {
                    filterredPrintable.add(printable);
                }
            }
        }
        return filterredPrintable;
    }

    public void filter(final String filter) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing until setData has stored a non-empty list. That list is already
                // sorted, so the subset keeps alphabetical order without sorting again, and each
                // filter starts from the full list.
                if (!IterUtil.isEmpty(mPrintableList)) {
                    List<Printable> printables = filterPrintable(mPrintableList, filter);
                    frameLayout.removeAllViews();
                    initialTextMap.clear();
                    letterAdapter = new LetterAdapter(generateDataCursor(printables), getAlphabet(printables));
                    mListView.setAdapter(letterAdapter);
                }
            }
        });
    }

    public class AlphabeticPrintableSort implements Comparator<Printable> {

        @Override
        public int compare(Printable lhs, Printable rhs) {
            // Accents are removed and case is ignored, so that "Évoli" and "abra" sort under their
            // uppercase E and A headers (getAlphabet strips accents from and uppercases initials too).
            return StringUtil.removeAccents(lhs.getPrintedValue()).compareToIgnoreCase(StringUtil.removeAccents(rhs.getPrintedValue()));
        }
    }

    /**
     * @param section String
     * @return boolean
     */
    protected boolean isSectionDisplayed(String section) {
        boolean result = false;
        int topSection = getFirstSectionPosition(section);
        int bottomSection = getLastSectionPosition(section);

        // A section counts as shown when its first row is visible or its row range overlaps the
        // visible range. Example: visible rows 10 to 20 and a section spanning rows 5 to 12 give
        // topSection 5, outside the range, but 5 <= 20 and 12 >= 10, so it is shown.
        if (bottomSection >= 0) {
            int currentTopPosition = mListView.getFirstVisiblePosition();
            int currentLastPosition = mListView.getLastVisiblePosition();
            boolean isTop = topSection >= currentTopPosition && topSection <= currentLastPosition;
            if (isTop || (topSection <= currentLastPosition && bottomSection >= currentTopPosition)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Runs on each scroll that has visible rows. A shown section whose header exists is made
     * visible and pinned at y 0. A newly shown section gets a header placed at its first row's y
     * when that row is laid out. Sections scrolled out hide their header rather than removing it.
     */
    protected synchronized void manageLetterAppearance() {
        String[] sections = (String[]) letterAdapter.getSections();

        for (int i = 0; i < sections.length; i++) {
            String section = sections[i];
            TextView textView;
            int position = letterAdapter.getPositionForSection(i);
            View view = getAdjustedChildAt(position);
            boolean isSectionDisplayed = isSectionDisplayed(section);
            if (isSectionDisplayed) {
                if (initialTextMap.containsKey(section)) {
                    textView = getLetterTextview(section);
                    textView.setVisibility(VISIBLE);
                    textView.setY(0);
                } else {
                    textView = createLetterTextview();
                    if (view != null) {
                        textView.setY(view.getY());
                    }
                    textView.setText(section);
                    initialTextMap.put(section, textView);
                    frameLayout.addView(textView);
                }
            } else if (initialTextMap.containsKey(section)) {
                getLetterTextview(section).setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the list child shown for an adapter position, offset by the first visible position.
     *
     * @param position int
     * @return View
     */
    protected View getAdjustedChildAt(int position) {
        // Yields null when the position is not currently laid out, since getChildAt returns null
        // for an index outside the attached children.
        return mListView.getChildAt(position - mListView.getFirstVisiblePosition());
    }

    @Nullable
    protected TextView getLetterTextview(String section) {
        return initialTextMap.get(section);
    }

    protected TextView createLetterTextview() {
        return (TextView) inflate(getContext(), R.layout.letter_text_view, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClick != null) {
            // The parent returns the adapter's cursor already moved to the clicked row, so the
            // code column is read from that row.
            MatrixCursor matrixCursor = (MatrixCursor) parent.getItemAtPosition(position);
            String pokemonId = matrixCursor.getString(matrixCursor
                    .getColumnIndex(ID_COLUMN));

            T selectedPrintable = null;

            // Searches the full list, not the filtered one, by code; the last match wins, and the
            // listener receives null if no item carries that code.
            for (Printable printable : mPrintableList) {
                if (printable.getCode().equals(pokemonId))
                    selectedPrintable = (T) printable;
            }

            onItemClick.onItemClick(selectedPrintable);
        }
    }

    /**
     * Returns the last row index of a section. The final section ends at getCount(), one past the
     * last row; any other ends just before the next section starts. Example: alphabet "ABC" with B
     * starting at row 4 gives A the value 3, and gives C the value getCount().
     */
    protected int getLastSectionPosition(String section) {
        String nextSection = getNextSection(section);
        int lastSection;
        if (nextSection == null) {
            lastSection = letterAdapter.getCount();
        } else {
            int nextSectionAdapterPosition = IterUtil.indexOf(letterAdapter.getSections(), nextSection);
            int nextSectionListPosition = letterAdapter.getPositionForSection(nextSectionAdapterPosition);
            lastSection = nextSectionListPosition - 1;
        }
        return lastSection;
    }

    protected int getFirstSectionPosition(String section) {
        // The section letter becomes its index in the sections array, then that index becomes the
        // section's first row.
        int sectionAdapterPosition = IterUtil.indexOf(letterAdapter.getSections(), section);
        return letterAdapter.getPositionForSection(sectionAdapterPosition);
    }

    @Nullable
    protected String getNextSection(String section) {
        // Uses the alphabet string, whose order matches the sections array. Example: with "ABC",
        // "B" at index 1 yields "C", while "C" at index 2 yields null since 3 is not below length
        // 3.
        int sectionIndex = alphabet.indexOf(section);
        return sectionIndex + 1 < alphabet.length() ? alphabet.substring(sectionIndex + 1, sectionIndex + 2)
                : null;
    }

    /**
     * Collects the distinct initials in list order. Digits map to #, other characters are
     * uppercased and stripped of accents. Every printed value must be non-empty, since its first
     * character is read. Example: the sorted list 4th, Abra, Eevee, ekans gives "#AE", the second
     * E being dropped as a duplicate.
     */
    protected String getAlphabet(List<Printable> printables) {
        alphabet = "";
        for (Printable printable : printables) {
            String initialStr = printable.getPrintedValue();
            char initialChar = initialStr.toCharArray()[0];
            String initial = Character.isDigit(initialChar) ? NUMBER_REPRESENTATION : StringUtil.removeAccents(String.valueOf(initialChar).toUpperCase());
            if (!TextUtils.isEmpty(initial) && !alphabet.contains(initial)) {
                alphabet = alphabet + initial.toUpperCase();
            }
        }
        return alphabet;
    }

    public void select(View v, boolean select) {
        if (select) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Each item is cast to the model class whose sprite fills the image column, so the list may
     * hold only that class. Values are capitalized before the initial is taken, an empty value
     * yields no row, and digits become # as in getAlphabet.
     */
    private Cursor generateDataCursor(List<Printable> printables) {
        MatrixCursor entriesAsCursor = new MatrixCursor(PROJECTION);
        for (int i = 0; i < printables.size(); i++) {
            Pokemon pokemon = (Pokemon) printables.get(i);
            String printedValue = StringUtil.capitalize(pokemon.getPrintedValue());
            if (printedValue.length() >= 1) {
                String initial;
                char initialChar = printedValue.substring(0, 1).charAt(0);

                initial = Character.isDigit(initialChar) ? NUMBER_REPRESENTATION : String.valueOf(initialChar);

                entriesAsCursor.addRow(new String[]{pokemon.getCode(),
                        initial,
                        printedValue,
                        pokemon.getSprite()});
            }
        }
        return entriesAsCursor;
    }

    protected class LetterScrollListener implements AbsListView.OnScrollListener {


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public synchronized void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skipped when no rows are visible, such as before layout. After headers are shown or
            // hidden, each is moved. When its section's last row is the first visible row, the
            // header follows that row's top, so the next section pushes it up. When the section's
            // first row is laid out below the top edge, the header sits on that row.
            if (visibleItemCount != 0) {
                manageLetterAppearance();

                for (String section : initialTextMap.keySet()) {
                    int lastSectionListPosition = getLastSectionPosition(section);
                    if (lastSectionListPosition == listview.getFirstVisiblePosition()) {
                        View lastSectionItemView = getAdjustedChildAt(lastSectionListPosition);
                        getLetterTextview(section).setY(lastSectionItemView.getTop());
                    }
                    int sectionListPosition = getFirstSectionPosition(section);
                    View sectionView = getAdjustedChildAt(sectionListPosition);
                    if (sectionView != null && sectionView.getTop() > 0) {
                        getLetterTextview(section).setY(sectionView.getTop());
                    }
                }
            }
        }
    }

    protected class LetterAdapter extends CursorAdapter implements SectionIndexer, Filterable {
        protected AlphabetIndexer mAlphabetIndexer;

        public LetterAdapter(Cursor c, String alphabet) {
            // The true flag makes the adapter requery its cursor on content changes. The indexer
            // reads column 1, the initial, and uses the given alphabet as its section list.
            super(getContext(), c, true);
            mAlphabetIndexer = new AlphabetIndexer(c, 1, alphabet);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.listing_pokemon_line, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
            TextView txtView = (TextView) view.findViewById(R.id.listing_pokemon_line_text);
            txtView.setText(value);

            String imgUrl = cursor.getString(cursor.getColumnIndex(IMG_URL_COLUMN));
            ImageView imageView = (ImageView) view.findViewById(R.id.listing_pokemon_line_img);
            // Loading is skipped once ActivityUtil.isDestroyed reports the context destroyed,
            // since Glide.with refuses a destroyed activity.
            if (!ActivityUtil.isDestroyed(LetterListView.this.getContext())) {
                Glide.with(LetterListView.this.getContext())
                        .load(imgUrl)
                        .into(imageView);
            }
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return mAlphabetIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return mAlphabetIndexer.getSectionForPosition(position);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick<T extends Printable> {

        /**
         * @param printable Printable
         */
        void onItemClick(T printable);
    }
}
