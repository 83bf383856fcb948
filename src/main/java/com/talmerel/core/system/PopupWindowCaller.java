/*
 * Shows popups over a caller-supplied layout: a static production-formula sheet, and AndroidPlot
 * line charts of time-stamped values that can be panned and pinch-zoomed along the x axis. Each
 * show method inflates a layout, creates a new focusable PopupWindow and wires its close button to
 * onClick. The chart variants then load series into the XYPlot, fix the y range from the computed
 * extremes, and display the window centred on the anchor layout. The plot, the current-value
 * series and the minXY/maxXY window are fields shared with the reset button, onTouch, scroll, zoom
 * and clampToDomainBounds, so these handlers act on whichever chart was built most recently.
 */
package com.talmerel.core.system;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidplot.ui.AnchorPosition;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.FillDirection;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.talmerel.q_3i.R;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Serves as the click listener for both popups' close buttons and as the touch listener for every
 * chart's plot, so one instance holds the gesture state for the chart currently shown.
 */
public class PopupWindowCaller implements OnClickListener, OnTouchListener {

	/**
	 * Both context and linear must be set before any show method runs, because inflation uses
	 * context and every popup is anchored to linear; the no-argument constructor leaves them null.
	 */
	private Context context;
	private LinearLayout linear;
	private Button resetButton;
	private View popupView;
	/**
	 * Replaced by each show call; onClick dismisses only the window stored here.
	 */
	private PopupWindow popupWindow;
	private XYSeries seriesC, seriesM, seriesU, seriesB;
	private XYPlot plot;
	/**
	 * minXY.x and maxXY.x hold the visible domain window that scroll, zoom and the reset button
	 * change and then push to the plot; the y parts are used only to derive the fixed range at
	 * build time.
	 */
	private PointF minXY;
	private PointF maxXY;
	/**
	 * Defaults to empty, so with the two-argument constructor a chart title such as procname "Line
	 * A" renders as " Line A" with a leading space.
	 */
	private String mchnm = "";
	/**
	 * Must be assigned before the Format whose SimpleDateFormat reads it is created, because that
	 * read happens once, in the anonymous class's field initializer.
	 */
	private String dateFormatPattern = "";

	public PopupWindowCaller() {
	}

	/**
	 * Leaves mchnm empty; the four-series chart title is then built from procname alone.
	 */
	public PopupWindowCaller(Context context, LinearLayout linear) {
		this.context = context;
		this.linear = linear;
	}
	
	public PopupWindowCaller(Context context, LinearLayout linear,
			String mchnm) {
		this.context = context;
		this.linear = linear;
		this.mchnm = mchnm;
	}

	/** 생산논리식 팝업창 */
	public void showPopupProdFormula() {
		// Inflated with a null parent, so the popup's own width and height arguments decide its
		// size rather than the layout's root parameters.
		popupView = View.inflate(context, R.layout.prod_formula_popup, null);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		ImageButton closeBtn = (ImageButton) popupView
				.findViewById(R.id.prod_formula_popup_close_btn);
		closeBtn.setOnClickListener(this);
		// Centres the popup over the anchor layout with no offset; the true flag passed above
		// makes it focusable.
		popupWindow.showAtLocation(linear, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds a four-line chart of current value, setpoint, upper and lower limit whose x values
	 * are epoch milliseconds shown as HH:mm, titled with the machine and process names and the
	 * work date.
	 */
	public void showPopupChart(int chartType, String procname, String workdt,

	List<Number> seriesC_x, List<Number> seriesC_y,
			List<Number> seriesM_x, List<Number> seriesM_y,
			List<Number> seriesU_x, List<Number> seriesU_y,
			List<Number> seriesB_x, List<Number> seriesB_y) {

		// 팝업창의 레이아웃 매개변수, 타이틀, 작업일자 설정
		popupView = View.inflate(context, R.layout.chart_popup, null);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		ImageView closeBtn = (ImageView) popupView
				.findViewById(R.id.chart_popup_close_btn);
		closeBtn.setOnClickListener(this);

		TextView title = (TextView) popupView
				.findViewById(R.id.chart_popup_title_txt);
		title.setText(mchnm + " " + procname);

		TextView dateTxt = (TextView) popupView
				.findViewById(R.id.chart_popup_workdt_txt);
		dateTxt.setText(workdt);

		// 차트확대상태 초기화 버튼클릭이벤트
		resetButton = (Button) popupView.findViewById(R.id.chart_popup_reset_btn);
		resetButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Restores the full domain using the first and last x of the current series, which
				// matches the data extent when x values ascend; the size check avoids getX on an
				// empty series.
				if (seriesC != null && seriesC.size() > 0) {
					minXY.x = seriesC.getX(0).floatValue();
					maxXY.x = seriesC.getX(seriesC.size() - 1).floatValue();
					plot.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
					plot.redraw();
				}
			}
		});

		// 해당공정의 char 본체
		plot = (XYPlot) popupView.findViewById(R.id.chart_xy_plot);
		// Routes touch gestures on this plot to onTouch, which pans and zooms via the shared
		// minXY/maxXY fields.
		plot.setOnTouchListener(this);

		plot.getGraphWidget().setMarginTop(context.getResources().getDimension(R.dimen.graphwidget_margin_top));
		plot.getGraphWidget().setMarginLeft(context.getResources().getDimension(R.dimen.graphwidget_margin_left));
		plot.getGraphWidget().setMarginBottom(context.getResources().getDimension(R.dimen.graphwidget_margin_bottom));
		plot.getGraphWidget().setMarginRight(context.getResources().getDimension(R.dimen.graphwidget_margin_right));
		
		plot.getTitleWidget().getLabelPaint().setTextSize(context.getResources().getDimension(R.dimen.title_font_size));
		plot.getDomainLabelWidget().getLabelPaint().setTextSize(context.getResources().getDimension(R.dimen.domain_label_font_size));
		plot.getRangeLabelWidget().getLabelPaint().setTextSize(context.getResources().getDimension(R.dimen.range_label_font_size));
		
		plot.getGraphWidget().getRangeLabelPaint().setTextSize(context.getResources().getDimension(R.dimen.range_tick_label_font_size));
		plot.getGraphWidget().getRangeOriginLabelPaint().setTextSize(context.getResources().getDimension(R.dimen.range_tick_label_font_size));

		plot.getGraphWidget().getDomainLabelPaint().setTextSize(context.getResources().getDimension(R.dimen.domain_tick_label_font_size));
		plot.getGraphWidget().getDomainOriginLabelPaint().setTextSize(context.getResources().getDimension(R.dimen.domain_tick_label_font_size));
		
		plot.getLegendWidget().getTextPaint().setTextSize(context.getResources().getDimension(R.dimen.legend_text_font_size));
		plot.getLegendWidget().getIconSizeMetrics().getHeightMetric().setValue(context.getResources().getDimension(R.dimen.legendwidget_iconsizemetrics));
		plot.getLegendWidget().getIconSizeMetrics().getWidthMetric().setValue(context.getResources().getDimension(R.dimen.legendwidget_iconsizemetrics));
		plot.getLegendWidget().getHeightMetric().setValue(context.getResources().getDimension(R.dimen.legendwidget_heightmetric));
		plot.getLegendWidget().getPositionMetrics().setAnchor(AnchorPosition.RIGHT_BOTTOM);

		// Each SimpleXYSeries pairs its x and y lists by index; the third argument is the legend
		// text.
		seriesC = new SimpleXYSeries(seriesC_x, seriesC_y, "현재");
		seriesM = new SimpleXYSeries(seriesM_x, seriesM_y, "설정");
		seriesU = new SimpleXYSeries(seriesU_x, seriesU_y, "상한");
		seriesB = new SimpleXYSeries(seriesB_x, seriesB_y, "하한");

		// Arguments are line colour, vertex colour, fill colour and point-label formatter; the
		// upper limit gets a fill that the next call points toward the top of the plot.
		LineAndPointFormatter formatter1_0 = new LineAndPointFormatter(Color.rgb(200, 0, 0), Color.rgb(250, 0, 0),Color.rgb(250, 100, 100), null);
		formatter1_0.getLinePaint().setStrokeWidth(10);
		formatter1_0.getLinePaint().setStrokeJoin(Paint.Join.ROUND);

		formatter1_0.setFillDirection(FillDirection.TOP);
		plot.addSeries(seriesU, formatter1_0);

		LineAndPointFormatter formatter1_1 = new LineAndPointFormatter(Color.rgb(0, 0, 200), Color.rgb(0, 0, 250), Color.rgb(100, 100, 250),null);
		formatter1_1.getLinePaint().setStrokeWidth(10);
		formatter1_1.getLinePaint().setStrokeJoin(Paint.Join.ROUND);

		// The lower limit also carries a fill colour but keeps the formatter's default fill
		// direction.
		plot.addSeries(seriesB, formatter1_1);

		LineAndPointFormatter formatter1_3 = new LineAndPointFormatter(Color.rgb(200, 200, 0), Color.rgb(250, 250, 0), null, null);
		formatter1_3.getLinePaint().setStrokeWidth(10);
		formatter1_3.getLinePaint().setStrokeJoin(Paint.Join.ROUND);

		plot.addSeries(seriesM, formatter1_3);

		// The current-value series is the only one with a PointLabelFormatter and the widest
		// stroke, and it is added after the limit and setpoint lines.
		LineAndPointFormatter formatter1_2 = new LineAndPointFormatter(Color.rgb(0, 200, 0), Color.rgb(0, 250, 0), null, new PointLabelFormatter());
		formatter1_2.getLinePaint().setStrokeWidth(15);
		formatter1_2.getLinePaint().setStrokeJoin(Paint.Join.ROUND);

		plot.addSeries(seriesC, formatter1_2);

		plot.setTicksPerRangeLabel(2);
		plot.getGraphWidget().setDomainLabelOrientation(-45);

		plot.setTicksPerDomainLabel(1);
		
		// Runs after the margin set from graphwidget_margin_left above, so this later value is the
		// left margin that applies.
		plot.getGraphWidget().setMarginLeft(context.getResources().getDimension(R.dimen._25px_height));
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.BLACK);
		plot.getBackgroundPaint().setColor(Color.DKGRAY);

		plot.setGridPadding(25, 20, 25, 20);
		// Range tick labels show one decimal, for example 12.34 as 12.3.
		plot.setRangeValueFormat(new DecimalFormat("0.0"));

		plot.setDomainValueFormat(new Format() {
			private SimpleDateFormat dateFormat = new SimpleDateFormat(
					"HH:mm");

			@Override
			public StringBuffer format(Object object, StringBuffer buffer,
					FieldPosition field) {
				// Domain values are taken as epoch milliseconds and rendered in the device's
				// default time zone; only formatting is implemented, and parsing yields null.
				long timestamp = ((Number) object).longValue();
				java.util.Date date = new java.util.Date(timestamp);
				return dateFormat.format(date, buffer, field);
			}

			@Override
			public Object parseObject(String string, ParsePosition position) {
				return null;
			}
		});

		plot.redraw();
		// Calculated extremes cover every series added above, so the range below spans the limit
		// lines as well as the current values.
		plot.calculateMinMaxVals();

		minXY = new PointF(plot.getCalculatedMinX().floatValue(), plot
				.getCalculatedMinY().floatValue());
		maxXY = new PointF(plot.getCalculatedMaxX().floatValue(), plot
				.getCalculatedMaxY().floatValue());
		// Pads the range by 5% of each extreme: a minimum of 20 and maximum of 80 give fixed
		// bounds of 19 and 84.
		plot.setRangeBoundaries(minXY.y * 0.95, maxXY.y * 1.05,
				BoundaryMode.FIXED);

		// Shown only after minXY and maxXY are assigned, since the touch and reset handlers
		// dereference them.
		popupWindow.showAtLocation(linear, Gravity.CENTER, 0, 0);

	}

	/**
	 * Builds a single-series chart whose legend text is workdt and whose date label is removed
	 * from layout; no margin or font dimensions are applied to this plot.
	 */
	public void showPopupChart(int chartType, String procname, String workdt,
			List<Number> seriesC_x, List<Number> seriesC_y) {

		// 팝업창의 레이아웃 매개변수, 타이틀, 작업일자 설정
		popupView = View.inflate(context, R.layout.chart_popup, null);

		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		ImageView closeBtn = (ImageView) popupView
				.findViewById(R.id.chart_popup_close_btn);
		closeBtn.setOnClickListener(this);

		TextView title = (TextView) popupView
				.findViewById(R.id.chart_popup_title_txt);
		title.setText(mchnm + " " + procname);

		TextView dateTxt = (TextView) popupView
				.findViewById(R.id.chart_popup_workdt_txt);
		// GONE also frees the label's space in the layout.
		dateTxt.setVisibility(View.GONE);

		// 차트확대상태 초기화 버튼클릭이벤트
		resetButton = (Button) popupView.findViewById(R.id.chart_popup_reset_btn);
		resetButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (seriesC != null && seriesC.size() > 0) {
					minXY.x = seriesC.getX(0).floatValue();
					maxXY.x = seriesC.getX(seriesC.size() - 1).floatValue();
					plot.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
					plot.redraw();
				}
			}
		});

		// 해당공정의 char 본체
		plot = (XYPlot) popupView.findViewById(R.id.chart_xy_plot);
		plot.setOnTouchListener(this);

		seriesC = new SimpleXYSeries(seriesC_x, seriesC_y, workdt);

		LineAndPointFormatter formatter1_2 = new LineAndPointFormatter(
				Color.rgb(0, 200, 0), Color.rgb(0, 250, 0), null,
				new PointLabelFormatter());
		formatter1_2.getLinePaint().setStrokeWidth(15);
		formatter1_2.getLinePaint().setStrokeJoin(Paint.Join.ROUND);

		plot.addSeries(seriesC, formatter1_2);

		plot.setTicksPerRangeLabel(2);
		plot.getGraphWidget().setDomainLabelOrientation(-45);
		
		// Splits the domain into as many ticks as there are points, so 7 daily values give 7
		// ticks, each labelled because ticks per label is 1.
		plot.setDomainStep(XYStepMode.SUBDIVIDE, seriesC_x.size());
		plot.setTicksPerDomainLabel(1);
		
		plot.getGraphWidget().setMarginLeft(context.getResources().getDimension(R.dimen._25px_height));
	
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.BLACK);
		plot.getBackgroundPaint().setColor(Color.DKGRAY);

		plot.setGridPadding(25, 20, 25, 20);
		plot.setRangeValueFormat(new DecimalFormat("0.0"));

		// chartType 4 labels ticks by year and month, e.g. 2020.05; any other value labels them by
		// month and day, e.g. 05/17.
		if (chartType == 4) {
			dateFormatPattern = "yyyy.MM";
		} else {
			dateFormatPattern = "MM/dd";
		}

		plot.setDomainValueFormat(new Format() {
			private SimpleDateFormat dateFormat = new SimpleDateFormat(
					dateFormatPattern);

			@Override
			public StringBuffer format(Object object, StringBuffer buffer,
					FieldPosition field) {
				long timestamp = ((Number) object).longValue();
				java.util.Date date = new java.util.Date(timestamp);
				return dateFormat.format(date, buffer, field);
			}

			@Override
			public Object parseObject(String string, ParsePosition position) {
				return null;
			}
		});

		plot.redraw();
		plot.calculateMinMaxVals();

		minXY = new PointF(plot.getCalculatedMinX().floatValue(), plot
				.getCalculatedMinY().floatValue());
		maxXY = new PointF(plot.getCalculatedMaxX().floatValue(), plot
				.getCalculatedMaxY().floatValue());
		plot.setRangeBoundaries(minXY.y * 0.95, maxXY.y * 1.05,
				BoundaryMode.FIXED);

		popupWindow.showAtLocation(linear, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds the four-series weight-inspection chart for the item code cd, labelling measured
	 * values against the SPEC line and the upper and lower limits, with day-level MM/dd ticks.
	 */
	public void showPopupChart(int chartType, String cd,

	List<Number> seriesC_x, List<Number> seriesC_y,
			List<Number> seriesM_x, List<Number> seriesM_y,
			List<Number> seriesU_x, List<Number> seriesU_y,
			List<Number> seriesB_x, List<Number> seriesB_y) {

		// 팝업창의 레이아웃 매개변수, 타이틀, 작업일자 설정
		popupView = View.inflate(context, R.layout.chart_popup, null);

		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		ImageView closeBtn = (ImageView) popupView
				.findViewById(R.id.chart_popup_close_btn);
		closeBtn.setOnClickListener(this);

		TextView title = (TextView) popupView
				.findViewById(R.id.chart_popup_title_txt);
		String weightGbnTitle = "중량검사추이 (품목코드:" + cd + ")";
		title.setText(weightGbnTitle);

		TextView dateTxt = (TextView) popupView
				.findViewById(R.id.chart_popup_workdt_txt);
		// INVISIBLE hides the date label but keeps its space, unlike the GONE used by the
		// single-series chart.
		dateTxt.setVisibility(View.INVISIBLE);

		// 차트확대상태 초기화 버튼클릭이벤트
		resetButton = (Button) popupView.findViewById(R.id.chart_popup_reset_btn);
		resetButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (seriesC != null && seriesC.size() > 0) {
					minXY.x = seriesC.getX(0).floatValue();
					maxXY.x = seriesC.getX(seriesC.size() - 1).floatValue();
					plot.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
					plot.redraw();
				}
			}
		});

		// 차트 본체
		plot = (XYPlot) popupView.findViewById(R.id.chart_xy_plot);
		plot.setOnTouchListener(this);

		seriesC = new SimpleXYSeries(seriesC_x, seriesC_y, "측정값");
		seriesM = new SimpleXYSeries(seriesM_x, seriesM_y, "SPEC");
		seriesU = new SimpleXYSeries(seriesU_x, seriesU_y, "상한");
		seriesB = new SimpleXYSeries(seriesB_x, seriesB_y, "하한");

		LineAndPointFormatter formatter1_0 = new LineAndPointFormatter(
				Color.rgb(200, 0, 0), Color.rgb(250, 0, 0), Color.rgb(250,
						100, 100), null);
		formatter1_0.getLinePaint().setStrokeWidth(10);
		formatter1_0.getLinePaint().setStrokeJoin(Paint.Join.ROUND);

		formatter1_0.setFillDirection(FillDirection.TOP);
		plot.addSeries(seriesU, formatter1_0);

		LineAndPointFormatter formatter1_1 = new LineAndPointFormatter(
				Color.rgb(0, 0, 200), Color.rgb(0, 0, 250), Color.rgb(100,
						100, 250), null);
		formatter1_1.getLinePaint().setStrokeWidth(10);
		formatter1_1.getLinePaint().setStrokeJoin(Paint.Join.ROUND);

		plot.addSeries(seriesB, formatter1_1);

		LineAndPointFormatter formatter1_3 = new LineAndPointFormatter(
				Color.rgb(200, 200, 0), Color.rgb(250, 250, 0), null, null);
		formatter1_3.getLinePaint().setStrokeWidth(10);
		formatter1_3.getLinePaint().setStrokeJoin(Paint.Join.ROUND);

		plot.addSeries(seriesM, formatter1_3);

		LineAndPointFormatter formatter1_2 = new LineAndPointFormatter(
				Color.rgb(0, 200, 0), Color.rgb(0, 250, 0), null,
				new PointLabelFormatter());
		formatter1_2.getLinePaint().setStrokeWidth(15);
		formatter1_2.getLinePaint().setStrokeJoin(Paint.Join.ROUND);

		plot.addSeries(seriesC, formatter1_2);

		plot.setTicksPerRangeLabel(2);
		plot.getGraphWidget().setDomainLabelOrientation(-45);

		// Labels every second domain tick, halving the label count relative to the other
		// four-series chart.
		plot.setTicksPerDomainLabel(2);
		
		plot.getGraphWidget().setMarginLeft(context.getResources().getDimension(R.dimen._25px_height));
			
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.BLACK);
		plot.getBackgroundPaint().setColor(Color.DKGRAY);

		plot.setGridPadding(25, 20, 25, 20);
		plot.setRangeValueFormat(new DecimalFormat("0.0"));

		plot.setDomainValueFormat(new Format() {
			private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

			@Override
			public StringBuffer format(Object object, StringBuffer buffer,
					FieldPosition field) {
				long timestamp = ((Number) object).longValue();
				java.util.Date date = new java.util.Date(timestamp);
				return dateFormat.format(date, buffer, field);
			}

			@Override
			public Object parseObject(String string, ParsePosition position) {
				return null;
			}
		});

		plot.redraw();
		plot.calculateMinMaxVals();

		minXY = new PointF(plot.getCalculatedMinX().floatValue(), plot
				.getCalculatedMinY().floatValue());
		maxXY = new PointF(plot.getCalculatedMaxX().floatValue(), plot
				.getCalculatedMaxY().floatValue());
		plot.setRangeBoundaries(minXY.y * 0.95, maxXY.y * 1.05,
				BoundaryMode.FIXED);

		popupWindow.showAtLocation(linear, Gravity.CENTER, 0, 0);

	}

	/**
	 * A scale below 1 narrows the window around its midpoint (zoom in) and above 1 widens it.
	 */
	private void zoom(float scale) {

		if (seriesC != null && seriesC.size() > 0) {

			// With minXY.x 0 and maxXY.x 100 the midpoint is 50; a scale of 0.5 gives an offset of
			// 25 and a window of 25 to 75.
			float domainSpan = maxXY.x - minXY.x;
			float domainMidPoint = maxXY.x - domainSpan / 2.0f;

			float offset = domainSpan * scale / 2.0f;

			minXY.x = domainMidPoint - offset;
			maxXY.x = domainMidPoint + offset;

			// The left edge is held at or before the third-to-last x, and the right edge at or after
			// the second x (the first and last x when there are fewer points).
			minXY.x = Math.min(minXY.x, seriesC.getX(Math.max(seriesC.size() - 3, 0))
					.floatValue());
			maxXY.x = Math.max(maxXY.x, seriesC.getX(Math.min(1, seriesC.size() - 1)).floatValue());

			// The span passed here is the zoomed one, so a window that is clamped at a data edge
			// keeps its new width.
			clampToDomainBounds(maxXY.x - minXY.x);
		}
	}

	/**
	 * A positive pan moves the window right; onTouch passes the old x minus the new x, so dragging
	 * left by 100 px on a 1000 px plot showing 3,600,000 ms advances the window by 360,000 ms.
	 */
	private void scroll(float pan) {
		float domainSpan = maxXY.x - minXY.x;
		// Converts one screen pixel into domain units, so the data follows the finger at any zoom
		// level.
		float step = domainSpan / plot.getWidth();
		float offset = pan * step;
		minXY.x += offset;
		maxXY.x += offset;

		// The unchanged span keeps the window width when it stops at a data edge.
		clampToDomainBounds(domainSpan);
	}

	/**
	 * Shifts the window back inside the first and last x of the current series while keeping the
	 * given width; only one edge is corrected per call, with the left edge checked first.
	 */
	private void clampToDomainBounds(float domainSpan) {
		if (seriesC != null && seriesC.size() > 0) {
			float leftBoundary = seriesC.getX(0).floatValue();
			float rightBoundary = seriesC.getX(seriesC.size() - 1).floatValue();
			if (minXY.x < leftBoundary) {
				minXY.x = leftBoundary;
				// For first x 1000, span 300 and a window starting at 900, the window becomes 1000
				// to 1300.
				maxXY.x = leftBoundary + domainSpan;
			} else if (maxXY.x > rightBoundary) {
				maxXY.x = rightBoundary;
				minXY.x = rightBoundary - domainSpan;
			}
		}
	}

	// Definition of the touch states
	static final int NONE = 0;
	static final int ONE_FINGER_DRAG = 1;
	static final int TWO_FINGERS_DRAG = 2;
	/**
	 * NONE ignores moves, ONE_FINGER_DRAG pans and TWO_FINGERS_DRAG zooms; set in onTouch.
	 */
	int mode = NONE;

	/**
	 * Last position of the primary pointer, replaced on each one-finger move so each pan step is
	 * relative to the previous event.
	 */
	PointF firstFinger;
	/**
	 * Pointer distance at the previous two-finger event; its ratio to the new distance is the zoom
	 * scale.
	 */
	float distBetweenFingers;
	boolean stopThread = false;

	// 두 손가락 사이의 거리
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it is called only after a second pointer has gone down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// 버튼클릭이벤트설정
	public void onClick(View v) {
		// Both close buttons dismiss the window in popupWindow, the one created by the latest show
		// call.
		switch (v.getId()) {
		case R.id.chart_popup_close_btn:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.prod_formula_popup_close_btn:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Masking strips the pointer index from the action so secondary pointer events match
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			firstFinger = new PointF(event.getX(), event.getY());
			mode = ONE_FINGER_DRAG;
			stopThread = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			distBetweenFingers = spacing(event);
			// Zooming starts only when the two pointers are more than 5 px apart, keeping the
			// starting distance used as the divisor well away from zero.
			if (distBetweenFingers > 5f) {
				mode = TWO_FINGERS_DRAG;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ONE_FINGER_DRAG) {
				PointF oldFirstFinger = firstFinger;
				firstFinger = new PointF(event.getX(), event.getY());
				scroll(oldFirstFinger.x - firstFinger.x);
				// The clamped window is fixed on the plot and redrawn after every move step.
				plot.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
				plot.redraw();

			} else if (mode == TWO_FINGERS_DRAG) {
				float oldDist = distBetweenFingers;
				distBetweenFingers = spacing(event);
				// Spreading the fingers from 200 to 400 px gives a scale of 0.5, halving the
				// visible span.
				zoom(oldDist / distBetweenFingers);
				plot.setDomainBoundaries(minXY.x, maxXY.x, BoundaryMode.FIXED);
				plot.redraw();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any pointer ends the gesture; the remaining finger does nothing until a new
			// ACTION_DOWN.
			mode = NONE;
			break;
		}
		// Consuming every event keeps the move and up events for this gesture coming to this
		// listener.
		return true;
	}

}
