/*
 * Shows the dental chart's region-and-tooth picker and mirrors the chart's current selection in
 * the activity's labels. Each of four region labels opens a fresh dialog of eight tooth cards;
 * tapping a card stores its number in a shared field and dismisses the dialog, and the dismiss
 * listener sends the region digit joined to that number to TeethActivity.sendTeeth. The WebView
 * page calls the two @JavascriptInterface methods from its bridge thread: showTeeth fills the
 * labels from a two-digit tooth code and passes a description to TeethActivity.setSelectedTeeth,
 * and hideProgressbar hides the loading layout. Both hop to the UI thread before touching views.
 */
package com.alteto.welfareassistant.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.fragment.MedicalRecords.TeethActivity;
import com.alteto.welfareassistant.utility.font.FontApplier;

/**
 * Manages the tooth selection dialog. The user clicks on one of the 4 region labels on the screen,
 * then this class shows a dialog of 8 teeth and the user selects one of them. The selected region
 * and tooth are then passed on to TeethActivity.
 */
public final class TeethSelector
{
    /**
     * Host activity, used to look up the screen's views, build each dialog, read display metrics
     * and post work to the UI thread.
     */
    Activity   activity;
    WebView    webView;
    Context    context;
    /**
     * Written by whichever tooth card was tapped last and read in the dismiss listener. It starts
     * at 0 and is never reset, so it always holds the most recent pick from any region.
     */
    int                selectedTooth;
    /**
     * Set first in each region label's click handler, so only the matching branch of that
     * handler's title selection is ever taken.
     */
    int                selectedRegion;
    /**
     * Applies the app's fonts to the root view of each dialog as it is built.
     */
    FontApplier fontApplier;

    /**
     * These eight fields are overwritten every time a dialog opens, so after the first dialog they
     * refer to the cards of the most recently built dialog, not to views in the activity.
     */
    CardView          toothCard1;
    CardView          toothCard2;
    CardView          toothCard3;
    CardView          toothCard4;
    CardView          toothCard5;
    CardView          toothCard6;
    CardView          toothCard7;
    CardView          toothCard8;

    /**
     * Starts as the activity's teeth_title view, but every region click reassigns it to the title
     * view inside the new dialog, and the dismiss listeners write to that dialog view.
     */
    TextView          titleText;
    /**
     * The four region labels act as click targets that open the picker, and showTeeth also writes
     * into them the tooth number within that region.
     */
    TextView   part1Label;
    TextView   part2Label;
    TextView   part3Label;
    TextView   part4Label;
    /**
     * Shows either the no-selection text or the full two-digit tooth code, as set by showTeeth.
     */
    TextView   selectedTeethText;
    /**
     * Hidden by hideProgressbar once the page reports it has loaded.
     */
    LinearLayout loadingLayout;

    NumberFormatter digitConverter;

    /**
     * The activity's content view must already be set, because the labels are looked up through
     * the activity; a missing part label makes findViewById return null and setOnClickListener
     * below throw a NullPointerException.
     */
    public TeethSelector(Context ctx, WebView webView, Activity act)
    {
        // Store the parameters
        this.context    = ctx;
        this.webView    = webView;
        this.activity   = act;
        // Built from the activity, and reused for all four dialogs.
        fontApplier     = new FontApplier(activity);

        // Find the labels
        selectedTeethText = activity.findViewById(R.id.selected_teeth);
        // This lookup in the activity is replaced by the dialog's own title view as soon as any
        // dialog opens.
        titleText         = activity.findViewById(R.id.teeth_title);
        part1Label        = activity.findViewById(R.id.part1);
        part2Label        = activity.findViewById(R.id.part2);
        part3Label        = activity.findViewById(R.id.part3);
        part4Label        = activity.findViewById(R.id.part4);

        // Upper-right region: the four label handlers differ only in the region number, the title
        // branch taken and the leading digit sent on dismiss.
        part1Label.setOnClickListener(new View.OnClickListener()
        {
            /**
             * Runs when user clicks on part 1 label.
             */
            @Override
            public void onClick(View view)
            {
                // Stored before the dialog is built, because the title selection further down
                // reads it.
                selectedRegion = 1;

                // A new dialog is built on every click, so listeners and view references from
                // earlier dialogs are never reused.
                final Dialog dialog = new Dialog(activity);
                // Android requires window features to be requested before content is added, so
                // this call must stay ahead of setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_teeth_select);
                // With cancelling off, the back button and outside touches do not close the
                // dialog, so a tooth card tap is the way the user closes it.
                dialog.setCancelable(false);

                ViewGroup layout =  dialog.findViewById(R.id.dialog_layout_font);
                // The fonts are applied before the dialog is shown, so the title and cards appear
                // with the app's fonts from the start.
                fontApplier.applyFonts(layout);

                // Points the shared title field at this dialog's title view, which is the view
                // both the region branch below and onDismiss write to.
                titleText =  dialog.findViewById(R.id.teeth_title);

                // Make the width of the dialog 90% of the screen width
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                // The cast truncates; for example a 1080-pixel-wide screen gives 972, and 1081
                // pixels gives 972.9, which becomes 972.
                int width = (int) (displayMetrics.widthPixels * 0.9);
                // Called after setContentView so the window already holds its content; the height
                // follows the content.
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Get reference of 8 teeth views
                toothCard1 =  dialog.findViewById(R.id.teeth_1);
                toothCard2 =  dialog.findViewById(R.id.teeth_2);
                toothCard3 =  dialog.findViewById(R.id.teeth_3);
                toothCard4 =  dialog.findViewById(R.id.teeth_4);
                toothCard5 =  dialog.findViewById(R.id.teeth_5);
                toothCard6 =  dialog.findViewById(R.id.teeth_6);
                toothCard7 =  dialog.findViewById(R.id.teeth_7);
                toothCard8 =  dialog.findViewById(R.id.teeth_8);

                // Each card writes a fixed number from 1 to 8 and dismisses, and the dismissal
                // triggers onDismiss below, which reads the number.
                toothCard1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The assignment has to come before dismiss, because the dismiss listener
                        // reads selectedTooth when it sends the result.
                        selectedTooth = 1;
                        dialog.dismiss();
                    }
                });

                toothCard2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 2;
                        dialog.dismiss();
                    }
                });

                toothCard3.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 3;
                        dialog.dismiss();
                    }
                });

                toothCard4.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 4;
                        dialog.dismiss();
                    }
                });

                toothCard5.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 5;
                        dialog.dismiss();
                    }
                });

                toothCard6.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 6;
                        dialog.dismiss();
                    }
                });

                toothCard7.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 7;
                        dialog.dismiss();
                    }
                });

                toothCard8.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 8;
                        dialog.dismiss();
                    }
                });

                // set text corresponding to selected region
                if (selectedRegion == 1)
                    titleText.setText("انتخاب ناحیه فک بالا راست");
                else if (selectedRegion == 2)
                    titleText.setText("انتخاب ناحیه فک بالا چپ");
                else if (selectedRegion == 3)
                    titleText.setText("انتخاب ناحیه فک پایین چپ");
                else if (selectedRegion == 4)
                    titleText.setText("انتخاب ناحیه فک پایین راست");

                // The dismiss listener is attached just after show; this works because dismissal
                // can only come from a later card tap.
                dialog.show();

                // Sends the result once the dialog closes, so each card needs only to record its
                // number and dismiss.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    /**
                     * Runs after the dialog is dismissed and passes the selected region and
                     * tooth number to TeethActivity.
                     */
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        // Writes the region-1 title into the dismissed dialog's title view. The
                        // following call joins "1" with the tooth, for example card 5 gives "15".
                        titleText.setText("انتخاب ناحیه فک بالا راست");

                        // Pass region and tooth on
                        TeethActivity.sendTeeth("1" + selectedTooth);
                    }
                });
            }
        });

        // Upper-left region handler: it builds the same dialog as the region-1 handler, but uses
        // region 2.
        part2Label.setOnClickListener(new View.OnClickListener()
        {
            /**
             * Runs when the user clicks on part 2 label.
             */
            @Override
            public void onClick(View view)
            {
                // Region 2 makes the title selection below take the second branch.
                selectedRegion = 2;

                // A separate dialog instance, so its cards and its dismiss listener are not linked
                // to any dialog opened from another label.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_teeth_select);
                dialog.setCancelable(false);

                ViewGroup layout =  dialog.findViewById(R.id.dialog_layout_font);
                fontApplier.applyFonts(layout);

                // After this the shared titleText refers to the region-2 dialog's title view.
                titleText =  dialog.findViewById(R.id.teeth_title);

                // Make the width of the dialog 90% of the screen width
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int width = (int) (displayMetrics.widthPixels * 0.9);
                // The dialog's width is set the same way as in the region-1 handler, at 90 percent
                // of the screen width.
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Get reference of 8 teeth views
                toothCard1 =  dialog.findViewById(R.id.teeth_1);
                toothCard2 =  dialog.findViewById(R.id.teeth_2);
                toothCard3 =  dialog.findViewById(R.id.teeth_3);
                toothCard4 =  dialog.findViewById(R.id.teeth_4);
                toothCard5 =  dialog.findViewById(R.id.teeth_5);
                toothCard6 =  dialog.findViewById(R.id.teeth_6);
                toothCard7 =  dialog.findViewById(R.id.teeth_7);
                toothCard8 =  dialog.findViewById(R.id.teeth_8);

                // Same card wiring as in the region-1 handler; the region is added only at
                // dismissal, not by the cards.
                toothCard1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Picking card 1 here later yields the code "21".
                        selectedTooth = 1;
                        dialog.dismiss();
                    }
                });

                toothCard2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 2;
                        dialog.dismiss();
                    }
                });

                toothCard3.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 3;
                        dialog.dismiss();
                    }
                });

                toothCard4.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 4;
                        dialog.dismiss();
                    }
                });

                toothCard5.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 5;
                        dialog.dismiss();
                    }
                });

                toothCard6.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 6;
                        dialog.dismiss();
                    }
                });

                toothCard7.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 7;
                        dialog.dismiss();
                    }
                });

                toothCard8.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 8;
                        dialog.dismiss();
                    }
                });

                // set text corresponding to selected region
                if (selectedRegion == 1)
                    titleText.setText("انتخاب ناحیه فک بالا راست");
                else if (selectedRegion == 2)
                    titleText.setText("انتخاب ناحیه فک بالا چپ");
                else if (selectedRegion == 3)
                    titleText.setText("انتخاب ناحیه فک پایین چپ");
                else if (selectedRegion == 4)
                    titleText.setText("انتخاب ناحیه فک پایین راست");

                // Shown before its dismiss listener is registered; no card tap can dismiss it
                // before the next line runs.
                dialog.show();

                // Region-2 result path: it reads the shared selectedTooth when the dialog closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    /**
                     * Runs after the dialog is dismissed and passes the selected region and
                     * tooth number to TeethActivity.
                     */
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        // Sets the region-2 title, then sends "2" followed by the tooth, for
                        // example card 8 gives "28".
                        titleText.setText("انتخاب ناحیه فک بالا چپ");

                        // Pass region and tooth on
                        TeethActivity.sendTeeth("2" + selectedTooth);
                    }
                });
            }
        });

        // Lower-left region handler: the same steps as the other handlers, with region 3.
        part3Label.setOnClickListener(new View.OnClickListener()
        {
            /**
             * Runs when the user clicks on part 3 label.
             */
            @Override
            public void onClick(View view)
            {
                // Region 3 selects the third title branch below.
                selectedRegion = 3;

                // Each click builds a fresh dialog, so repeated clicks on this label do not share
                // state beyond the class fields.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_teeth_select);
                dialog.setCancelable(false);

                ViewGroup layout =  dialog.findViewById(R.id.dialog_layout_font);
                fontApplier.applyFonts(layout);

                // The shared title field now refers to the region-3 dialog's title view.
                titleText =  dialog.findViewById(R.id.teeth_title);

                // Make the width of the dialog 90% of the screen width
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int width = (int) (displayMetrics.widthPixels * 0.9);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Get reference of 8 teeth views
                toothCard1 =  dialog.findViewById(R.id.teeth_1);
                toothCard2 =  dialog.findViewById(R.id.teeth_2);
                toothCard3 =  dialog.findViewById(R.id.teeth_3);
                toothCard4 =  dialog.findViewById(R.id.teeth_4);
                toothCard5 =  dialog.findViewById(R.id.teeth_5);
                toothCard6 =  dialog.findViewById(R.id.teeth_6);
                toothCard7 =  dialog.findViewById(R.id.teeth_7);
                toothCard8 =  dialog.findViewById(R.id.teeth_8);

                // Card numbers 1 to 8 are the same for every region; the region digit is prefixed
                // at dismissal.
                toothCard1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 1;
                        dialog.dismiss();
                    }
                });

                toothCard2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 2;
                        dialog.dismiss();
                    }
                });

                toothCard3.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 3;
                        dialog.dismiss();
                    }
                });

                toothCard4.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 4;
                        dialog.dismiss();
                    }
                });

                toothCard5.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 5;
                        dialog.dismiss();
                    }
                });

                toothCard6.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 6;
                        dialog.dismiss();
                    }
                });

                toothCard7.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 7;
                        dialog.dismiss();
                    }
                });

                toothCard8.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 8;
                        dialog.dismiss();
                    }
                });

                // set text corresponding to selected region
                if (selectedRegion == 1)
                    titleText.setText("انتخاب ناحیه فک بالا راست");
                else if (selectedRegion == 2)
                    titleText.setText("انتخاب ناحیه فک بالا چپ");
                else if (selectedRegion == 3)
                    titleText.setText("انتخاب ناحیه فک پایین چپ");
                else if (selectedRegion == 4)
                    titleText.setText("انتخاب ناحیه فک پایین راست");

                // This dialog stays open until one of its cards is tapped, because cancelling is
                // off.
                dialog.show();

                // The region-3 dismissal sends the code beginning with "3".
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    /**
                     * Runs after the dialog is dismissed and passes the selected region and
                     * tooth number to TeethActivity.
                     */
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        // Restores the region-3 title; the following call sends, for example, "37"
                        // for card 7.
                        titleText.setText("انتخاب ناحیه فک پایین چپ");

                        // Pass region and tooth on
                        TeethActivity.sendTeeth("3" + selectedTooth);
                    }
                });
            }
        });

        // Lower-right region handler: it has the same structure as the other three, with region 4.
        part4Label.setOnClickListener(new View.OnClickListener()
        {
            /**
             * Runs when the user clicks on part 4 label.
             */
            @Override
            public void onClick(View view)
            {
                // Region 4 selects the last title branch below.
                selectedRegion = 4;

                // A new dialog for region 4; its references replace the toothCard and titleText
                // fields again.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_teeth_select);
                dialog.setCancelable(false);

                ViewGroup layout =  dialog.findViewById(R.id.dialog_layout_font);
                fontApplier.applyFonts(layout);

                // After this assignment the shared title field points into the region-4 dialog.
                titleText =  dialog.findViewById(R.id.teeth_title);

                // Make the width of the dialog 90% of the screen width
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int width = (int) (displayMetrics.widthPixels * 0.9);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Get reference of 8 teeth views
                toothCard1 =  dialog.findViewById(R.id.teeth_1);
                toothCard2 =  dialog.findViewById(R.id.teeth_2);
                toothCard3 =  dialog.findViewById(R.id.teeth_3);
                toothCard4 =  dialog.findViewById(R.id.teeth_4);
                toothCard5 =  dialog.findViewById(R.id.teeth_5);
                toothCard6 =  dialog.findViewById(R.id.teeth_6);
                toothCard7 =  dialog.findViewById(R.id.teeth_7);
                toothCard8 =  dialog.findViewById(R.id.teeth_8);

                // The cards here follow the same pattern as the other handlers, so a change to the
                // card wiring must be made in all four handlers.
                toothCard1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 1;
                        dialog.dismiss();
                    }
                });

                toothCard2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 2;
                        dialog.dismiss();
                    }
                });

                toothCard3.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 3;
                        dialog.dismiss();
                    }
                });

                toothCard4.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 4;
                        dialog.dismiss();
                    }
                });

                toothCard5.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 5;
                        dialog.dismiss();
                    }
                });

                toothCard6.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 6;
                        dialog.dismiss();
                    }
                });

                toothCard7.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 7;
                        dialog.dismiss();
                    }
                });

                toothCard8.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        selectedTooth = 8;
                        dialog.dismiss();
                    }
                });

                // set text corresponding to selected region
                if (selectedRegion == 1)
                    titleText.setText("انتخاب ناحیه فک بالا راست");
                else if (selectedRegion == 2)
                    titleText.setText("انتخاب ناحیه فک بالا چپ");
                else if (selectedRegion == 3)
                    titleText.setText("انتخاب ناحیه فک پایین چپ");
                else if (selectedRegion == 4)
                    titleText.setText("انتخاب ناحیه فک پایین راست");

                // Shown with the region-4 title already in place.
                dialog.show();

                // Region-4 result path, triggered only by a card tap because the dialog cannot be
                // cancelled.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    /**
                     * Runs after the dialog is dismissed and passes the selected region and
                     * tooth number to TeethActivity.
                     */
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        // Restores the region-4 title, then sends "4" plus the tooth, for example
                        // card 2 gives "42".
                        titleText.setText("انتخاب ناحیه فک پایین راست");

                        // Pass region and tooth on
                        TeethActivity.sendTeeth("4" + selectedTooth);
                    }
                });
            }
        });

        // Looked up in the activity, so it exists before the page can call hideProgressbar.
        loadingLayout = activity.findViewById(R.id.teeth_loading);

        digitConverter = new NumberFormatter();
    }

    /**
     * Called from JavaScript with the selected tooth number; updates the labels on the UI thread
     * and passes the tooth description on to TeethActivity.
     * @param tooth "0" when no tooth is selected, otherwise a two digit tooth number whose first
     *              digit is the region (1 to 4) and second digit the tooth in that region.
     */
    @JavascriptInterface
    public void showTeeth(final String tooth)
    {
        // WebView invokes JavaScript interface methods on a background thread, so all label
        // changes are posted to the UI thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A null tooth throws a NullPointerException here, inside the posted Runnable on
                // the UI thread.
                if (tooth.equals("0"))
                {
                    // The no-selection case: the text is replaced and all four region labels are
                    // emptied.
                    selectedTeethText.setText("دندانی انتخاب نشده");

                    part1Label.setText("");
                    part2Label.setText("");
                    part3Label.setText("");
                    part4Label.setText("");
                }
                else
                {
                    // Any non-zero code is shown whole, for example "23", after passing through
                    // formatDigits.
                    selectedTeethText.setText(NumberFormatter.formatDigits("دندان شماره: " + tooth));
                }

                // Default description, kept when the code falls outside all four ranges, including
                // the "0" case.
                String teethLabel = " دندان دائمی - ";
                // A non-numeric code throws a NumberFormatException here; "0" parses to 0 and
                // matches no range below.
                int displayNum = Integer.parseInt(tooth);
                // Stays 0 when no range matches, so the description passed to setSelectedTeeth
                // then ends in " - 0".
                int id = 0;
                // Codes 11 to 18 are the upper-right region; for example "14" gives id 4, shown
                // only in part1Label.
                if (18 >= displayNum && 11 <= displayNum)
                {
                    id = displayNum - 10;
                    part1Label.setText(NumberFormatter.formatDigits(String.valueOf(id)));

                    part2Label.setText("");
                    part3Label.setText("");
                    part4Label.setText("");

                    teethLabel = " دندان دائمی - بالا - راست";
                }
                else if (28 >= displayNum && 21 <= displayNum)
                {
                    // Codes 21 to 28: for example "23" minus 20 gives id 3, written to part2Label
                    // while the other labels are cleared.
                    id = displayNum - 20;
                    part2Label.setText(NumberFormatter.formatDigits(String.valueOf(id)));

                    part1Label.setText("");
                    part3Label.setText("");
                    part4Label.setText("");

                    teethLabel = " دندان دائمی - بالا - چپ";
                }
                else if (38 >= displayNum && 31 <= displayNum)
                {
                    // Codes 31 to 38: for example "36" gives id 6 in part3Label.
                    id = displayNum - 30;
                    part3Label.setText(NumberFormatter.formatDigits(String.valueOf(id)));

                    part2Label.setText("");
                    part1Label.setText("");
                    part4Label.setText("");

                    teethLabel = " دندان دائمی - پائین - چپ";
                }
                else if (48 >= displayNum && 41 <= displayNum)
                {
                    // Codes 41 to 48: for example "41" gives id 1 in part4Label; codes such as
                    // "19" or "50" skip every branch and leave the labels unchanged.
                    id = displayNum - 40;
                    part4Label.setText(NumberFormatter.formatDigits(String.valueOf(id)));

                    part2Label.setText("");
                    part3Label.setText("");
                    part1Label.setText("");

                    teethLabel = " دندان دائمی - پائین - راست";
                }

                // Runs for every code, including "0" and out-of-range values; it sends the
                // description joined to the in-region number, together with the raw code.
                TeethActivity.setSelectedTeeth(NumberFormatter.formatDigits(teethLabel + " - " + id), tooth);
            }
        });
    }

    /**
     * Called from JavaScript to hide the loading layout after a short delay.
     * @param showProgressbarStr "1" hides the loading layout; any other value does nothing.
     */
    @JavascriptInterface
    public void hideProgressbar(final String showProgressbarStr)
    {
        // Only "1" leads to hiding; a null argument throws a NullPointerException before any
        // check.
        if (showProgressbarStr.equals("1"))
        {
            try
            {
                // Sleeps on the JavaScript bridge thread, not the UI thread, so the UI stays
                // responsive while the hide is delayed by about 600 ms.
                Thread.sleep(600);
            }
            catch (Exception exc)
            {
                // If the sleep is interrupted, the trace is printed and execution continues, so
                // the layout is still hidden, only sooner.
                exc.printStackTrace();
            }

            // Views may only be changed on the UI thread
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // GONE removes the loading layout from the layout pass, unlike INVISIBLE,
                    // which would still reserve its space.
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
