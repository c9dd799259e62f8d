// Stand-in for the multi-image picker screen: started for result, it picks the image files (jpg,
// jpeg, png) in the device's pictures directory, in name order and at most the count asked for,
// returns their paths and finishes. There is no camera and no picking by hand.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MultiImageSelectorActivity extends Activity {

    /**
     * Largest number of images to return (int).
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /**
     * The chosen paths (ArrayList of String).
     */
    public static final String EXTRA_RESULT = "select_result";

    private static final int DEFAULT_SELECT_COUNT = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_SELECT_COUNT);
        ArrayList<String> result = new ArrayList<>();

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (result.size() >= maxCount) {
                    break;
                }
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    result.add(file.getAbsolutePath());
                }
            }
        }

        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        // Always RESULT_OK, even with no images; in the library, backing out of the screen cancels
        // it.
        setResult(RESULT_OK, data);
        finish();
    }
}
