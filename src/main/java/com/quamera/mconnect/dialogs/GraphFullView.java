/*
 * Shows a full-screen dialog with a 30-day line graph built from generated sample points, and
 * returns the screen to portrait when its button is tapped. The constructor picks the graph by
 * type: 1 gives an amount graph based on 300, and any other value gives a count graph based on
 * 100. onCreate forces landscape, sizes the window to fill the screen, fills a 30-point series by
 * a modulo rule and adds a CustomLineGraphView to the container. onClick acts only in landscape:
 * it requests portrait, dismisses the dialog and finishes the parent activity.
 */
package com.quamera.mconnect.dialogs;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quamera.mconnect.R;
import com.quamera.mconnect.graphview.CustomLabelFormatter;
import com.quamera.mconnect.graphview.CustomLineGraphView;
import com.quamera.mconnect.graphview.GraphView.GraphViewData;
import com.quamera.mconnect.graphview.GraphViewSeries;

public class GraphFullView extends Dialog  implements
        View.OnClickListener {
    /**
     * Activity whose orientation is switched and which onClick finishes.
     */
    public FragmentActivity parent;
    public Dialog dialog;
    LinearLayout lvGraphContainer;
    ImageView tv30dTrendGraphButton;
    /**
     * 1 selects the amount graph; any other value selects the count graph.
     */
    int type =1;

    public GraphFullView(FragmentActivity activity, int type) {
        super(activity);
        this.parent = activity;
        this.type =type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Portrait is turned to landscape while the graph is open.
        if (parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.graph_fullview);
        // Runs after setContentView so the window is resized to fill the screen in both directions
        // instead of wrapping the layout.
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        lvGraphContainer = (LinearLayout) findViewById(R.id.lvGraphContainer);
        tv30dTrendGraphButton = (ImageView) findViewById(R.id.tv30dTrendGraphButton);

        // This button is the dialog's own way back to portrait; see onClick.
        tv30dTrendGraphButton.setOnClickListener(this);

        if(type==1){
            GraphViewData[] mGraphViewDatas= new GraphViewData[30];
            int y=300;

            // Each point's x is its index, 0 to 29. Its y starts at 300 and is changed by the
            // first divisor that matches, tested in the order 5, 7, 3. For example i=0 gives 300,
            // i=5 gives 315, i=7 gives 286, i=3 gives 330 and i=1 gives 302. i=15 gives 345,
            // because 5 is tested before 3.
            for(int i=0;i<30 ;i++){
                mGraphViewDatas[i]=new GraphViewData();
                mGraphViewDatas[i].setValueX(i);
                if(i%5==0) {
                    mGraphViewDatas[i].setValueY(y + (i * 3));
                }else if(i%7==0){
                    mGraphViewDatas[i].setValueY(y - (i * 2));
                }else if(i%3==0) {
                    mGraphViewDatas[i].setValueY(y + (i * 10));
                }else {
                    mGraphViewDatas[i].setValueY(y + (i * 2));
                }

            }

            // init example series data
            GraphViewSeries exampleSeries = new GraphViewSeries(mGraphViewDatas);


            CustomLineGraphView graphView = new CustomLineGraphView(
                    parent
                    , "30d Transaction"
            );
            // Limits the x axis to four labels across the 30 points.
            graphView.getGraphViewStyle().setNumHorizontalLabels(4);
            graphView.setCustomLabelFormatter(new CustomLabelFormatter() {
                @Override
                public String formatLabel(double value, boolean isValueX) {
                    // X labels are the value cut to an int plus "days", so 12.7 becomes "12days".
                    if (isValueX) {
                        // show label on x-axis only
                        return ((int) value) + "days";
                    }

                    // show default label on y-axis -> show the real values
                    return null;
                }
            });

            graphView.addSeries(exampleSeries);
            graphView.setDrawBackground(true);

            lvGraphContainer.addView(graphView);
        }else {
            GraphViewData[] mGraphViewDatasCount = new GraphViewData[30];

            int y = 100;

            // Same pattern as the amount series, but based on 100 with the offsets swapped.
            // Multiples of 5 go down by 2i, multiples of 7 go up by 3i, multiples of 3 go up by 2i
            // and all others go up by 10i. So i=5 gives 90, i=7 gives 121, i=3 gives 106 and i=29
            // gives 390.
            for (int i = 0; i < 30; i++) {
                mGraphViewDatasCount[i] = new GraphViewData();
                mGraphViewDatasCount[i].setValueX(i);
                if (i % 5 == 0) {
                    mGraphViewDatasCount[i].setValueY(y - (i * 2));
                } else if (i % 7 == 0) {
                    mGraphViewDatasCount[i].setValueY(y + (i * 3));
                } else if (i % 3 == 0) {
                    mGraphViewDatasCount[i].setValueY(y + (i * 2));
                } else {
                    mGraphViewDatasCount[i].setValueY(y + (i * 10));
                }

            }
            // init example series data
            GraphViewSeries exampleSeriesCount = new GraphViewSeries(mGraphViewDatasCount);

            CustomLineGraphView graphViewCount = new CustomLineGraphView(
                    parent
                    , "30d Transaction Count"
            );
            graphViewCount.getGraphViewStyle().setNumHorizontalLabels(4);
            graphViewCount.setCustomLabelFormatter(new CustomLabelFormatter() {
                @Override
                public String formatLabel(double value, boolean isValueX) {
                    // As with the amount graph, an x value such as 29.0 is labelled "29days".
                    if (isValueX) {
                        // show label on x-axis only
                        return ((int) value) + "days";
                    }

                    // show default label on y-axis -> show the real values
                    return null;
                }
            });

            graphViewCount.addSeries(exampleSeriesCount);
            graphViewCount.setDrawBackground(true);
            lvGraphContainer.addView(graphViewCount);

        }
    }

    @Override
    public void onClick(View v) {
        // Acts only in landscape. If the configuration still reports portrait, for instance before
        // the rotation requested in onCreate has taken effect, the tap does nothing.
        if (v == tv30dTrendGraphButton) {
            int orientation =
                    parent.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parent.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The dialog is dismissed before the parent is finished, so closing the graph also
                // leaves the screen it was opened from.
                dismiss();
                parent.finish();
            }
        }
    }
}
