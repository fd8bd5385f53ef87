package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.EListItemPosition;
import com.sylelix.epodroznik.android.datamodel.SimpleStopInTime;
import com.sylelix.epodroznik.android.datamodel.Stick;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.StopInTime;
import com.sylelix.epodroznik.android.datamodel.autopromotion.BillboardParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.Door2DoorBillboardParams;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.components.SearchDivider;
import com.sylelix.epodroznik.android.ui.components.SearchLineWithBillboardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A stick (one leg of a connection) as a table: top line, source stop, the connection type row
 * (carrier) with rows added under it, target stop, sub-sticks, a content slot, an optional layout
 * of the subclass, and the bottom line. Column 0 holds times and icons, column 1 the texts.
 */
public class StickItemBase extends TableLayout {

    /**
     * What a stick row reports: a tap on its carrier row.
     */
    public interface IListener {
        void onCarrierInfoClicked(Stick stick);
    }

    /**
     * A view to add as a row, with its layout params (null: the view's own).
     */
    public static class StickItemRow<T extends View> {
        private final T view;
        private final ViewGroup.LayoutParams layoutParams;

        private StickItemRow(T view, ViewGroup.LayoutParams layoutParams) {
            this.view = view;
            this.layoutParams = layoutParams;
        }

        public static <T extends View> StickItemRow<T> create(T view) {
            return new StickItemRow<T>(view, null);
        }

        public static StickItemRow<View> create(View view, ViewGroup.LayoutParams layoutParams) {
            return new StickItemRow<View>(view, layoutParams);
        }

        public T getView() {
            return view;
        }

        public ViewGroup.LayoutParams getLayoutParams() {
            return layoutParams != null ? layoutParams : new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private SearchDivider topLine;
    private SearchLineWithBillboardView topLineWithBillboard;
    private TextView sourceTime, sourceName, targetTime, targetName, carrierText;
    private ImageView infoIcon;
    private TableRow connectionTypeRow;
    private LinearLayout subSticks;
    private FrameLayout contentSlot;
    private SearchDivider bottomLine;
    private final List<View> addedRows = new ArrayList<View>();
    private IListener itemListener;

    public StickItemBase(Context context) {
        this(context, 0);
    }

    public StickItemBase(Context context, int layoutRes) {
        super(context);
        setStretchAllColumns(false);
        setColumnStretchable(1, true);
        setColumnShrinkable(1, true);
        int padding = dp(8);
        setPadding(0, 0, 0, 0);

        topLine = new SearchDivider(context);
        addView(topLine);
        topLineWithBillboard = new SearchLineWithBillboardView(context);
        topLineWithBillboard.setVisibility(GONE);
        addView(topLineWithBillboard);

        TableRow sourceRow = newRowForItem(context);
        sourceTime = newText(true);
        sourceName = newText(false);
        infoIcon = new ImageView(context);
        infoIcon.setImageResource(R.drawable.icon_search_info);
        infoIcon.setVisibility(GONE);
        sourceRow.addView(sourceTime, new TableRow.LayoutParams(0));
        sourceRow.addView(sourceName, getDefaultContentRowLayoutParams());
        sourceRow.addView(infoIcon, new TableRow.LayoutParams(2));
        addView(sourceRow);

        connectionTypeRow = newRowForItem(context);
        carrierText = newText(false);
        carrierText.setTextColor(getResources().getColor(R.color.ep_search_link));
        connectionTypeRow.addView(carrierText, getDefaultContentRowLayoutParams());
        connectionTypeRow.setVisibility(GONE);
        addView(connectionTypeRow);

        TableRow targetRow = newRowForItem(context);
        targetTime = newText(true);
        targetName = newText(false);
        targetRow.addView(targetTime, new TableRow.LayoutParams(0));
        targetRow.addView(targetName, getDefaultContentRowLayoutParams());
        addView(targetRow);

        subSticks = new LinearLayout(context);
        subSticks.setOrientation(LinearLayout.VERTICAL);
        subSticks.setPadding(padding * 6, 0, padding, 0);
        addView(subSticks);
        contentSlot = new FrameLayout(context);
        contentSlot.setPadding(padding, 0, padding, 0);
        addView(contentSlot);
        if (layoutRes != 0) {
            inflate(context, layoutRes, this);
        }
        bottomLine = new SearchDivider(context);
        bottomLine.setVisibility(GONE);
        addView(bottomLine);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private TextView newText(boolean time) {
        TextView view = new TextView(getContext());
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        if (time) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    public TableRow newRowForItem(Context context) {
        TableRow row = new TableRow(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    public TableRow.LayoutParams getDefaultContentRowLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(1);
        params.width = 0;
        params.weight = 1;
        return params;
    }

    /**
     * Clears what fills added: the rows under the connection type row and the content slot.
     */
    public void removeContent() {
        for (View row : addedRows) {
            removeView(row);
        }
        addedRows.clear();
        contentSlot.removeAllViews();
    }

    public void setContentView(View view) {
        contentSlot.removeAllViews();
        contentSlot.addView(view);
    }

    public void fill(StopInTime from, StopInTime to, boolean showTime) {
        sourceName.setText(from != null ? from.getStopName() : null);
        targetName.setText(to != null ? to.getStopName() : null);
        sourceTime.setText(showTime && from != null && from.getTime() != null ? DateFormat.format("kk:mm", from.getTime()) : "");
        targetTime.setText(showTime && to != null && to.getTime() != null ? DateFormat.format("kk:mm", to.getTime()) : "");
    }

    public void fill(SimpleStopInTime from, SimpleStopInTime to) {
        sourceName.setText(from != null ? from.getStopName() : null);
        targetName.setText(to != null ? to.getStopName() : null);
        sourceTime.setText(from != null && from.getTime() != null ? DateFormat.format("kk:mm", from.getTime()) : "");
        targetTime.setText(to != null && to.getTime() != null ? DateFormat.format("kk:mm", to.getTime()) : "");
    }

    public void fill(StickWithSellingData stick, int index, int count, StickGraphicsProvider provider) {
        fillWithStickWithSellingData(stick, index, count, provider);
    }

    /**
     * Marks the row with the colour of its stick: index of count.
     */
    public void fillWithStickWithSellingData(StickWithSellingData stick, int index, int count, StickGraphicsProvider provider) {
        setStickColor(provider.getStickColor(index, count));
    }

    public void fillWithSimpleStick(Stick stick, int index, int count, StickGraphicsProvider provider) {
        setStickColor(provider.getStickColor(index, count));
    }

    private void setStickColor(int color) {
        sourceTime.setTextColor(color);
        targetTime.setTextColor(color);
    }

    public void setInfoIcon(boolean show, OnClickListener listener, Object holder) {
        infoIcon.setVisibility(show ? VISIBLE : GONE);
        infoIcon.setTag(holder);
        infoIcon.setOnClickListener(listener);
    }

    public void setItemListener(IListener listener) {
        this.itemListener = listener;
    }

    /**
     * The first stop of the whole connection and its last are in bold.
     */
    public void setStopStyleForPosition(EListItemPosition position) {
        sourceName.setTypeface(position == EListItemPosition.FIRST ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        targetName.setTypeface(position != EListItemPosition.FIRST && position != EListItemPosition.MIDDLE
                ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * Shows the carrier row; a tap on it goes to the item listener with the stick.
     */
    public void setCarrierInfo(boolean show, final Stick stick) {
        connectionTypeRow.setVisibility(show ? VISIBLE : GONE);
        carrierText.setText(R.string.ep_str_search_carrier_info);
        carrierText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onCarrierInfoClicked(stick);
                }
            }
        });
    }

    /**
     * The picture of a promotion as a row, in the given column; none without a picture.
     */
    public StickItemRow<TableRow> createPromoIconRow(Bitmap bitmap, int column) {
        if (bitmap == null) {
            return null;
        }
        TableRow row = newRowForItem(getContext());
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        row.addView(image, new TableRow.LayoutParams(column));
        return StickItemRow.create(row);
    }

    public <T extends View> void addRowsUnderConnectionTypeRow(Collection<StickItemRow<T>> rows) {
        int index = indexOfChild(connectionTypeRow) + 1;
        for (StickItemRow<T> row : rows) {
            addView(row.getView(), index++, row.getLayoutParams());
            addedRows.add(row.getView());
        }
    }

    public void removeAllSubsticks() {
        subSticks.removeAllViews();
    }

    /**
     * Lists the simple sticks a sellable stick is made of, when there is more than one.
     */
    public void addSubsticks(StickWithSellingData stick, StickGraphicsProvider provider, boolean showTimes) {
        List<Stick> simpleSticks = stick.getSimpleSticks();
        if (simpleSticks == null || simpleSticks.size() < 2) {
            return;
        }
        for (Stick simple : simpleSticks) {
            TextView view = new TextView(getContext());
            StringBuilder text = new StringBuilder();
            if (showTimes && simple.getSourceStop().getTime() != null) {
                text.append(DateFormat.format("kk:mm", simple.getSourceStop().getTime())).append(' ');
            }
            text.append(simple.getSourceStop().getStopName()).append(" \u2192 ");
            if (showTimes && simple.getTargetStop().getTime() != null) {
                text.append(DateFormat.format("kk:mm", simple.getTargetStop().getTime())).append(' ');
            }
            text.append(simple.getTargetStop().getStopName());
            view.setText(text);
            subSticks.addView(view);
        }
    }

    public void fillTopLine(boolean show) {
        topLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void fillBottomLine(boolean show, Integer color, Float height, Boolean dashed) {
        bottomLine.setParams(color, height, dashed);
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void fillAutopromotionBillboardWithTopLine(boolean show, Integer color, Float height, Boolean dashed,
            BillboardParams billboardParams, Door2DoorBillboardParams d2DParams, boolean regularCustomer) {
        if (show) {
            topLineWithBillboard.fill(color, height, dashed, billboardParams, d2DParams, regularCustomer);
        }
        topLineWithBillboard.setVisibility(show ? VISIBLE : GONE);
    }
}
