package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.font.FontApplier;

/**
 * Lists a fixed set of physical activities and shows a calorie estimate for each, based on the
 * weight and duration given to the constructor. The key array fixes the order and number of rows.
 * getView maps each key once to a Persian display label and again to a per-activity factor. It
 * then shows round(factor × weightKg × durationMinutes) followed by a kilocalorie suffix, on rows
 * that alternate between white and light grey backgrounds.
 */
public final class CalorieActivityAdapter extends BaseAdapter {
    /**
     * Row keys in display order; getCount returns this length. Both switches in getView match
     * these exact strings, so a key added here also needs a case in each switch. Without them the
     * row shows an empty label and, when an input is nonzero, zero kilocalories.
     */
    String[] activityNames = {
            "Aerobics:lowimpact",
            "Aerobics:highimpact",
            "Aerobics:water",
            "Beachvolleyball",
            "Basketball",
            "Bicycling:BMXormountain",
            "Bicycling:12-13.9mph",
            "Bicycling:14-15.9mph",
            "Boxing",
            "CircuitTraining:general",
            "Children'sGames",
            "Chopping&SplittingWood",
            "Cycling",
            "Football:competitive",
            "Football:touch,flag,general",
            "Frisbee",
            "Gardening",
            "Golf",
            "Gymnastics",
            "Handball",
            "Hiking",
            "HorsebackRiding",
            "Housecleaning",
            "IceSkating",
            "MartialArts",
            "Racquetball",
            "RockClimbing",
            "RollerbladeSkating",
            "RopeJumping",
            "Running(cross-country)",
            "Shovelingsnow",
            "Skiing(cross-country)",
            "Skiing(downhill)",
            "StairStepMachine",
            "Swimming",
            "Tennis",
            "Volleyball",
            "Walking",
            "WaterSkiing",
            "WaterPolo",
            "WeightLifting:general",
            "WeightLifting:vigorous",
            "Whitewater:rafting,kayaking",
    };
    Context context;
    /**
     * These inputs are shared by every row's estimate. The factor is a double and is multiplied
     * first, so the whole product is computed in double arithmetic and large inputs cannot
     * overflow int.
     */
    int durationMinutes, weightKg;

    public CalorieActivityAdapter(Context context, int durationMinutes, int weightKg) {
        this.context = context;
        this.durationMinutes = durationMinutes;
        this.weightKg = weightKg;
    }

    @Override
    public final int getCount() {
        return activityNames.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position itself rather than any row data; getItemId also uses the
        // position.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and applies fonts to it, so the convertView that is
        // passed in is replaced and not reused.
        FontApplier fontApplier = new FontApplier(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.adapter_activities, parent, false);
        ViewGroup parentLayout = convertView.findViewById(R.id.adapter_layout_font);
        fontApplier.applyFonts(parentLayout);

        // The holder is filled here and attached as the view's tag; the rest of this method writes
        // through its fields.
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.activityText = (TextView) convertView.findViewById(R.id.cbr_adapter_activity);
        viewHolder.resultText = (TextView) convertView.findViewById(R.id.cbr_adapter_result);
        viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.adapter_layout_font);
        String activity = "";

        // Maps the row key to its Persian label; a key with no case keeps the empty label set
        // above.
        switch (activityNames[position]) {
            case "Aerobics:lowimpact": case "1": activity = "ایروبیک ابتدایی"; break;
            case "Aerobics:highimpact": case "2": activity = "ایروبیک پیشرفته"; break;
            case "Aerobics:water": case "3": activity = "ایروبیک در آب"; break;
            case "Beachvolleyball": case "4": activity = "والیبال ساحلی"; break;
            case "Basketball": case "5": activity = "بسکت بال"; break;
            case "Bicycling:BMXormountain": case "6": activity = "دوچرخه سواری مسابقه ای یا کوهستانی"; break;
            case "Bicycling:12-13.9mph": case "7": activity = "دوچرخه سواری(۱۹ - ۲۲ kmh)"; break;
            case "Bicycling:14-15.9mph": case "8": activity = "دوچرخه سواری(۲۳ - ۲۶ kmh)"; break;
            case "Boxing": case "9": activity = "بوکس"; break;
            case "CircuitTraining:general": case "10": activity = "تمرین سرکیت کلی"; break;
            case "Children'sGames": case "11": activity = "بازی کودکان"; break;
            case "Chopping&SplittingWood": case "12": activity = "هیزم شکستن"; break;
            case "Cycling": case "13": activity = "دوچرخه"; break;
            case "Football:competitive": case "14": activity = "فوتبال"; break;
            case "Football:touch,flag,general": case "15": activity = "فوتبال آمریکایی"; break;
            case "Frisbee": case "16": activity = "پرتاب دیسک"; break;
            case "Gardening": case "17": activity = "باغبانی"; break;
            case "Golf": case "18": activity = "گلف"; break;
            case "Gymnastics": case "19": activity = "جیمناستیک"; break;
            case "Handball": case "20": activity = "فوتبال دستی"; break;
            case "Hiking": case "21": activity = "کوهنوردی"; break;
            case "HorsebackRiding": case "22": activity = "اسب سواری"; break;
            case "Housecleaning": case "23": activity = "تمیز کردن خانه"; break;
            case "IceSkating": case "24": activity = "اسکی روی یخ"; break;
            case "MartialArts": case "25": activity = "هنر های رزمی"; break;
            case "Racquetball": case "26": activity = "راکت بال"; break;
            case "RockClimbing": case "27": activity = "سنگ نوردی"; break;
            case "RollerbladeSkating": case "28": activity = "اسکیت"; break;
            case "RopeJumping": case "29": activity = "طناب زدن"; break;
            case "Running(cross-country)": case "30": activity = "دو در فضای باز"; break;
            case "Shovelingsnow": case "31": activity = "برف پارو کردن"; break;
            case "Skiing(cross-country)": case "32": activity = "اسکی در فضای باز"; break;
            case "Skiing(downhill)": case "33": activity = "اسکی سراشیبی"; break;
            case "StairStepMachine": case "34": activity = "تردمیل پله"; break;
            case "Swimming": case "35": activity = "شنا"; break;
            case "Tennis": case "36": activity = "تنیس"; break;
            case "Volleyball": case "37": activity = "والیبال"; break;
            case "Walking": case "38": activity = "پیاده روی"; break;
            case "WaterSkiing": case "39": activity = "اسکی روی آب"; break;
            case "WaterPolo": case "40": activity = "واتر پولو"; break;
            case "WeightLifting:general": case "41": activity = "وزنه برداری کلی"; break;
            case "WeightLifting:vigorous": case "42": activity = "وزنه برداری قدرتی"; break;
            case "Whitewater:rafting,kayaking": case "43": activity = "قایقرانی (رفتینگ ، کانیاک)"; break;
        }

        viewHolder.activityText.setText(activity);
        convertView.setTag(viewHolder);
        // Even positions are white and odd positions are #EEEEEE, which stripes the list; for
        // example, row 0 is white and row 1 is grey.
        if (position % 2 == 0)
            viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        else
            viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // If both inputs are zero, the result text keeps whatever the layout sets. If only one
        // input is zero, every factor still gives Math.round(0.0) = 0.
        if (durationMinutes != 0 || weightKg != 0)
            switch (activityNames[position]) {
                case "Aerobics:lowimpact": case "1": case "Golf": case "18":
                    viewHolder.resultText.setText(Math.round(0.0968 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Aerobics:highimpact": case "2": case "Cycling": case "13": case "IceSkating": case "24": case "RollerbladeSkating": case "28": case "Tennis":case "36":
                    viewHolder.resultText.setText(Math.round(0.1232 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Aerobics:water": case "3": case "Walking": case "38": case "Gymnastics": case "19": case "HorsebackRiding": case "22":
                    viewHolder.resultText.setText(Math.round(0.0704 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Beachvolleyball": case "4": case "Basketball": case "5": case "Skiing(cross-country)": case "32": case "Chopping&SplittingWood": case "12": case "Football:touch,flag,general": case "15": case "Bicycling:12-13.9mph": case "7":
                    viewHolder.resultText.setText(Math.round(0.1408 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Bicycling:BMXormountain": case "6":
                    viewHolder.resultText.setText(Math.round(0.1496 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Boxing": case "9": case "Football:competitive": case "14": case "Running(cross-country)": case "30":
                    viewHolder.resultText.setText(Math.round(0.1584 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Bicycling:14-15.9mph": case "8": case "Racquetball": case "26": case "MartialArts": case "25": case "WaterPolo": case "40": case "RopeJumping": case "29":
                    viewHolder.resultText.setText(Math.round(0.176 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "CircuitTraining:general": case "10": case "Whitewater:rafting,kayaking": case "43":
                    viewHolder.resultText.setText(Math.round(0.088 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Children'sGames": case "11": case "Skiing(downhill)": case "33": case "WaterSkiing": case "39": case "StairStepMachine": case "34": case "Shovelingsnow": case "31": case "Swimming": case "35": case "WeightLifting:vigorous": case "42":
                    viewHolder.resultText.setText(Math.round(0.1056 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Frisbee": case "16":
                    viewHolder.resultText.setText(Math.round(0.0528 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "RockClimbing": case "27":
                    viewHolder.resultText.setText(Math.round(0.1936 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Gardening": case "17":
                    viewHolder.resultText.setText(Math.round(0.0792 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                case "Housecleaning": case "23":
                    viewHolder.resultText.setText(Math.round(0.0616 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                // Hiking uses the same 0.1056 factor as the Children'sGames group, but through its
                // own case.
                case "Hiking": case "21":
                    viewHolder.resultText.setText(Math.round(0.1056 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                // Handball has the largest factor in the table: 70 kg for 30 minutes gives
                // Math.round(0.2112 × 2100) = Math.round(443.52) = 444.
                case "Handball": case "20":
                    viewHolder.resultText.setText(Math.round(0.2112 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                // Volleyball and WeightLifting:general share Frisbee's 0.0528 factor; 70 kg for 30
                // minutes gives Math.round(110.88) = 111.
                case "Volleyball": case "37": case "WeightLifting:general": case "41":
                    viewHolder.resultText.setText(Math.round(0.0528 * weightKg * durationMinutes) + " کیلوکالری");
                    break;
                // Every key in activityNames has a case above, so this branch is reached only by a
                // key that is added without one.
                default:
                    viewHolder.resultText.setText("0 کیلوکالری");
                    break;
            }
        return convertView;
    }

    /**
     * Holds one row's views. getView builds a new holder on each call and stores it as the row's
     * tag.
     */
    public final class ViewHolder {
        TextView activityText, resultText;
        LinearLayout itemLayout;
    }

}
