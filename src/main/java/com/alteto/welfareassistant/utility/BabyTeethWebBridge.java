/*
 * Connects a WebView tooth chart to native Android views for primary teeth. Page JavaScript calls
 * showTeeth with a two-digit tooth number. The number is split into a quadrant and a position
 * letter, shown in one of four quadrant labels and passed to TeethActivity. Tapping a quadrant
 * label stores the quadrant in selectedPart and opens a dialog whose five cards set selectedTooth.
 * Dismissing that dialog sends the quadrant digit plus the letter's index back to TeethActivity.
 * hideProgressbar lets the page hide the loading overlay once it is ready.
 */
package com.alteto.welfareassistant.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.fragment.MedicalRecords.TeethActivity;
import com.alteto.welfareassistant.utility.font.FontApplier;

public final class BabyTeethWebBridge {
    /**
     * Quadrant 1–4 from the last tapped label, read by showTeethDialog to pick the dialog title;
     * it stays 0 until the first tap.
     */
    int selectedPart = 0;
    /**
     * Letter "a"–"e" from the last tapped card, written before dismiss() so the dismiss listener
     * reads the new value; it keeps its value between dialogs.
     */
    String selectedTooth;
    Context context;
    Activity activity;
    WebView webView;
    NumberFormatter numberFormatter;

    FontApplier fontHelper;
    TextView selectedTeethLabel;
    TextView part1View;
    TextView part2View;
    TextView part3View;
    TextView part4View;
    TextView teethTitle;
    LinearLayout teethLoading;
    /**
     * Rebound to the new dialog's cards on every showTeethDialog call, so they always refer to the
     * most recent dialog.
     */
    CardView teeth1Card,teeth2Card,teeth3Card,teeth4Card,teeth5Card;

    /**
     * Views are looked up once in the activity, so its content view must already hold
     * selected_teeth, part1 to part4 and teeth_loading when the bridge is built, or the
     * setOnClickListener calls below fail.
     */
    public BabyTeethWebBridge(Context context, WebView webView, Activity activity){
        this.context = context;
        this.webView = webView;
        this.activity = activity;

        fontHelper = new FontApplier(activity);

        selectedTeethLabel = activity.findViewById(R.id.selected_teeth);
        part1View = activity.findViewById(R.id.part1);
        part2View = activity.findViewById(R.id.part2);
        part3View = activity.findViewById(R.id.part3);
        part4View = activity.findViewById(R.id.part4);
        // Each quadrant label sends its own leading digit: part1 5, part2 6, part3 7, part4 8, the
        // same bases showTeeth decodes. Example: tapping part2 and then card "c" sends "6" + 3 =
        // "63".
        part1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 1;
                Dialog dialog = showTeethDialog();
                // Attached after show() has returned; the dialog is not cancelable, so it only
                // fires after a card click has set selectedTooth.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        TeethActivity.sendTeeth("5"+letterToIndex(selectedTooth));
                    }
                });
            }
        });
        part2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 2;
                Dialog dialog = showTeethDialog();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        TeethActivity.sendTeeth("6"+letterToIndex(selectedTooth));
                    }
                });
            }
        });
        part3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 3;
                Dialog dialog = showTeethDialog();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        TeethActivity.sendTeeth("7"+letterToIndex(selectedTooth));
                    }
                });
            }
        });
        part4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 4;
                Dialog dialog = showTeethDialog();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        TeethActivity.sendTeeth("8"+letterToIndex(selectedTooth));
                    }
                });
            }
        });

        teethLoading = activity.findViewById(R.id.teeth_loading);

        numberFormatter = new NumberFormatter();
    }

    /**
     * Called from page JavaScript on a WebView thread rather than the UI thread, which is why
     * every view change goes through runOnUiThread.
     */
    @android.webkit.JavascriptInterface
    public void showTeeth(final String num){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "0" means nothing is selected: the label shows the no-selection text and all
                // quadrant labels are cleared, while the code below still runs with part 0.
                if (num.equals("0")) {
                    selectedTeethLabel.setText("دندانی انتخاب نشده");
                    part1View.setText("");
                    part2View.setText("");
                    part3View.setText("");
                    part4View.setText("");
                }
                else selectedTeethLabel.setText(NumberFormatter.format("دندان شماره: "+ num));

                // num must be decimal integer text, because Integer.parseInt throws otherwise.
                int toothNumber = Integer.parseInt(num);
                String side = "دندان شیری - ";
                int part = 0;
                // Each range of five maps to one quadrant label, and subtracting the base gives
                // position 1–5. Example: "63" gives part 3, so "c" goes into part2View and the
                // other labels are cleared, leaving only one label with a letter.
                if (65>=toothNumber && toothNumber>= 61 ){

                    part = toothNumber-60;
                    part2View.setText(indexToLetter(part));
                    part1View.setText("");
                    part3View.setText("");
                    part4View.setText("");
                    side = "دندان شیری - بالا - چپ";
                }

                else if (55>=toothNumber && toothNumber>= 51 ){
                    part = toothNumber-50;
                    part1View.setText(indexToLetter(part));
                    part2View.setText("");
                    part3View.setText("");
                    part4View.setText("");
                    side = "دندان شیری - بالا - راست";
                }

                else if (75>=toothNumber && toothNumber>= 71 ){
                    part = toothNumber-70;
                    part3View.setText(indexToLetter(part));
                    part2View.setText("");
                    part4View.setText("");
                    part1View.setText("");
                    side = "دندان شیری - پائین - چپ";
                }

                else if (85>=toothNumber && toothNumber>= 81 ){
                    part = toothNumber-80;
                    part4View.setText(indexToLetter(part));
                    part2View.setText("");
                    part3View.setText("");
                    part1View.setText("");
                    side = "دندان شیری - پائین - راست";
                }

                // Numbers outside the four ranges, including 0, leave part at 0, so indexToLetter
                // yields "0" and side keeps the generic prefix; the raw num is passed on together
                // with the formatted text.
                TeethActivity.setSelectedTeeth(NumberFormatter.format(side + " - " + indexToLetter(part)),num);
            }
        });
    }

    /**
     * Sleeps 600 ms on the calling JavaScript thread before hiding the overlay. Only the argument
     * "1" hides it; any other value just returns after the delay.
     */
    @android.webkit.JavascriptInterface
    public void hideProgressbar(String num) {
        try {
            Thread.sleep(600);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        if (num.equals("1"))
            activity.runOnUiThread(() -> teethLoading.setVisibility(View.GONE));
    }

    /**
     * selectedPart must be set before this is called because it picks the title; a value outside
     * 1–4 leaves the layout's own title text.
     */
    private Dialog showTeethDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_teeth_select_baby);
        // Back presses and outside taps cannot dismiss the dialog, so a dismissal always comes
        // from a card click that has set selectedTooth.
        dialog.setCancelable(false);
        ViewGroup layout = dialog.findViewById(R.id.dialog_layout_font_baby);
        fontHelper.applyFonts(layout);
        teethTitle = dialog.findViewById(R.id.teeth_title);
        // 90% of the screen width, e.g. a 1080 px wide screen gives 972 px; the height wraps the
        // content.
        int dialogWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9d);
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        teeth1Card = dialog.findViewById(R.id.teeth_1);
        teeth2Card = dialog.findViewById(R.id.teeth_2);
        teeth3Card = dialog.findViewById(R.id.teeth_3);
        teeth4Card = dialog.findViewById(R.id.teeth_4);
        teeth5Card = dialog.findViewById(R.id.teeth_5);

        // Each card records its letter before dismissing, in that order, so onDismiss sees the
        // fresh letter.
        teeth1Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTooth = "a";
                dialog.dismiss();
            }
        });
        teeth2Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTooth = "b";
                dialog.dismiss();
            }
        });
        teeth3Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTooth = "c";
                dialog.dismiss();
            }
        });
        teeth4Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTooth = "d";
                dialog.dismiss();
            }
        });
        teeth5Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTooth = "e";
                dialog.dismiss();
            }
        });

        if (selectedPart == 1) teethTitle.setText("انتخاب ناحیه فک بالا راست");
        else if (selectedPart == 2) teethTitle.setText("انتخاب ناحیه فک بالا چپ");
        else if (selectedPart == 3) teethTitle.setText("انتخاب ناحیه فک پایین چپ");
        else if (selectedPart == 4) teethTitle.setText("انتخاب ناحیه فک پایین راست");
        dialog.show();
        return dialog;
    }

    /**
     * Inverse of indexToLetter for "a"–"e"; any other letter gives 0. letter must not be null,
     * since equals is called on it.
     */
    public static int letterToIndex(String letter) {
        if (letter.equals("a")) { return 1; }
        else if (letter.equals("b")) { return 2; }
        else if (letter.equals("c")) { return 3; }
        else if (letter.equals("d")) { return 4; }
        else if (letter.equals("e")) { return 5; }
        else return 0;
    }

    /**
     * Maps 1–5 to "a"–"e"; any other index returns the string "0", which showTeeth displays when
     * no quadrant range matched.
     */
    public static String indexToLetter(int index) {
        if (index == 1) { return "a"; }
        else if (index == 2) { return "b"; }
        else if (index == 3) { return "c"; }
        else if (index == 4) { return "d"; }
        else if (index == 5) { return "e"; }
        else return "0";
    }
}
