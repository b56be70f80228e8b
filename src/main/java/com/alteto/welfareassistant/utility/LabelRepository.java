/*
 * Looks up label lists in a JSON document cached in the app's private file data-label. Each public
 * query reads and parses the whole file again with Gson. It then picks one attribute by id (4, 5
 * or 74) and maps that attribute's values into Reference or Detail objects. A missing or
 * unreadable file, bad JSON or a missing attribute gives an empty list rather than an error.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alteto.welfareassistant.utility.model.ApiResponse;
import com.alteto.welfareassistant.utility.model.Attribute;
import com.alteto.welfareassistant.utility.model.Detail;
import com.alteto.welfareassistant.utility.model.Reference;
import com.alteto.welfareassistant.utility.model.Value;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class LabelRepository {

    private Context context;

    public LabelRepository(Context context) {
        this.context = context;
    }

    /**
     * Reads a file from the app's internal storage and joins its lines. On a missing or unreadable
     * file it logs the problem and returns an empty string.
     */
    private static String readFileContents(String fileName, Context context) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput(fileName);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();

                String receiveString = "";
                while ((receiveString = bufferedReader.readLine()) != null) {
                    // readLine strips line breaks and they are not added back, so the lines are
                    // joined with no separator.
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("datalabel", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("datalabel", "Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * Returns the first attribute whose attributeId equals key. It returns null when none matches,
     * or when reading, parsing or iterating throws.
     */
    private Attribute findEntryByKey(String key) {
        Attribute item = null;
        try {
            String json = readFileContents("data-label", context);
            Gson gson = new GsonBuilder().create();

            // get data from persistence storage
            ApiResponse apiResponse = gson.fromJson(json, ApiResponse.class);
            // responseData is walked in file order, so when ids are duplicated the earliest entry
            // wins.
            for (Attribute attr : apiResponse.responseData) {
                if (key.equals(attr.attributeId)) {
                    item = attr;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return item;
    }

    /**
     * Builds categories from attribute 4. Each value's name goes into url and its id into title,
     * and order follows the file.
     */
    public final ArrayList<Reference> getCategories() {
        ArrayList<Reference> categories = new ArrayList<>();
        Attribute refAttr = findEntryByKey("4");
        if (refAttr == null) {
            return categories;
        }
        List<Value> values = refAttr.attributeValues;

        for (int i = 0; i < values.size(); i++) {
            Reference label = new Reference();
                label.url = values.get(i).valueName;
                label.title = values.get(i).valueId;

            categories.add(label);
        }

        return categories;
    }

    /**
     * Reads attribute 5 into Detail rows: the value's id, name, parent id and priority go into the
     * first to fourth values.
     */
    private ArrayList<Detail> getLabels() {
        ArrayList<Detail> categories = new ArrayList<>();
        Attribute refAttr = findEntryByKey("5");
        if (refAttr == null) {
            return categories;
        }
        List<Value> values = refAttr.attributeValues;

        Detail label;
        for (int i = 0; i < values.size(); i++) {
            label = new Detail();
            label.secondValue = values.get(i).valueName;
            label.firstValue = values.get(i).valueId;
            label.thirdValue = values.get(i).parentId;
            label.fourthValue = values.get(i).priority;

            categories.add(label);
        }

        return categories;
    }

    /**
     * Keeps labels whose parent id equals stateId exactly; no match gives an empty list.
     */
    public final ArrayList<Detail> getLabelsByCategory(String stateId) {
        ArrayList<Detail> labels = getLabels();
        ArrayList<Detail> matches = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).thirdValue.equals(stateId)) {
                matches.add(labels.get(i));
            }
        }
        return matches;
    }

    /**
     * Reads attribute 74 and keeps, in file order, the values whose id equals tag exactly. Only
     * the first and second values are set on the results.
     */
    public final ArrayList<Detail> getLabelsByTag(String tag) {
        ArrayList<Detail> labels = new ArrayList<>();
        Attribute refAttr = findEntryByKey("74");
        if (refAttr == null) {
            return labels;
        }
        List<Value> values = refAttr.attributeValues;

        Log.d("fdsggh",""+values.size());
        Detail label;
        for (int i = 0; i < values.size(); i++) {
            label = new Detail();
            label.secondValue = values.get(i).valueName;
            label.firstValue = values.get(i).valueId;
            Log.d("fdsggh",values.get(i).valueName);
            labels.add(label);
        }

        ArrayList<Detail> matches = new ArrayList<>();
        // Every value with that id is kept, so duplicates in the file yield several results.
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).firstValue.equals(tag)) {
                matches.add(labels.get(i));
            }
        }

        for (int i = 0; i < matches.size(); i++) {
            Log.d("vvfgodfgjk",matches.get(i).secondValue);
        }

        return matches;
    }
}
