/*
 * Lets the user restyle one slide and save the result as a new JPEG. onCreate decodes a
 * downsampled copy of the slide at AdManager.editPosition into sourceBitmap and lists the font
 * assets. Filter and font taps from the adapters reach selectFilter and selectFont through the
 * static instance. Those taps and each text change rebuild the preview from filteredBitmap,
 * typeface and the text field via drawText. save renders the same drawText output to a file, and
 * only a successful write sets AdManager.editedItem and RESULT_OK.
 */
package ph.talrolor.imageslideshowmaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import ph.talrolor.imageslideshowmaker.adapter.FilterAdapter;
import ph.talrolor.imageslideshowmaker.adapter.FontAdapter;
import ph.talrolor.imageslideshowmaker.model.ImageItem;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

/**
 * Edits the slide at AdManager.editPosition: a GPUImage filter and a line of text in a font from
 * assets/fonts. Save writes the result into the app folder's .tempM and hands it back to
 * ArrangeImageScreen in AdManager.editedItem.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    /** Set in onCreate; FilterAdapter and FontAdapter report the picked row through it. */
    public static ImageEditingActivity instance;

    /**
     * Views are looked up once in onCreate; onClick tells the three buttons apart by object
     * identity.
     */
    ImageView imageView;
    EditText textField;
    RecyclerView filterList;
    View backButton, saveButton, filterButton;

    /**
     * Decoded once in onCreate and never drawn on; each filter starts again from it, so filters do
     * not stack.
     */
    Bitmap sourceBitmap;
    /** The source with the chosen filter applied; the source itself until a filter is picked. */
    Bitmap filteredBitmap;
    /**
     * Asset paths of the form fonts/name; FontAdapter's row positions index this list in
     * selectFont.
     */
    ArrayList<String> fontPaths = new ArrayList<>();
    /**
     * drawText uses this default until a font is picked.
     */
    Typeface typeface = Typeface.DEFAULT;

    /**
     * Both stay null until openFilters runs, and selectFilter relies on them.
     */
    ArrayList<GPUImageFilter> filters;
    GPUImage gpuImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        instance = this;

        imageView = findViewById(R.id.ivEditImage);
        textField = findViewById(R.id.etEditText);
        filterList = findViewById(R.id.rvFilters);
        backButton = findViewById(R.id.btnEditBack);
        saveButton = findViewById(R.id.btnEditSave);
        filterButton = findViewById(R.id.btnEditFilter);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        // AdManager.editPosition must index a slide in AdManager.savedSlides before this activity
        // starts.
        String path = AdManager.savedSlides.get(AdManager.editPosition).path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns no
        // pixels.
        BitmapFactory.decodeFile(path, options);
        // Decoded at about 1080 px wide at most, so the preview copies stay small.
        options.inSampleSize = Math.max(1, options.outWidth / 1080);
        options.inJustDecodeBounds = false;
        // Example: a 4000 px wide photo gives inSampleSize 4000 / 1080 = 3; an 800 px one gives 0,
        // raised to 1 by Math.max, so it decodes at full size.
        sourceBitmap = BitmapFactory.decodeFile(path, options);
        // Aliases the source until a filter is chosen; drawText copies before drawing, so the
        // source stays untouched.
        filteredBitmap = sourceBitmap;

        try {
            // A failing asset listing is only logged, which leaves fontPaths empty and the font
            // strip without rows.
            for (String name : getAssets().list("fonts")) {
                fontPaths.add("fonts/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView fontList = findViewById(R.id.rvFonts);
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontList.setAdapter(new FontAdapter(this, fontPaths));

        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke copies the whole bitmap and redraws the text.
                showPreview();
            }
        });
        // Draws the first preview with whatever text the field starts with.
        showPreview();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == saveButton) {
            save();
        } else if (view == filterButton) {
            openFilters();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves AdManager.editedItem untouched, so the caller keeps the old slide.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * GPUImage needs OpenGL ES, so the filters and their previews are built only when the list
     * is first opened.
     */
    void openFilters() {
        if (gpuImage == null) {
            gpuImage = new GPUImage(this);
            filters = new ArrayList<>();
            filters.add(new GPUImageFilter());
            filters.add(new GPUImageGrayscaleFilter());
            filters.add(new GPUImageSepiaToneFilter());
            filters.add(new GPUImageColorInvertFilter());
            filters.add(new GPUImageContrastFilter(2.0f));
            filters.add(new GPUImageSketchFilter());
            filters.add(new GPUImageVignetteFilter());
            // A thumbnail 200 px wide with the source's ratio, which FilterAdapter uses for every
            // preview; e.g. 1080 × 720 gives 200 * 720 / 1080 = 133 px high, with the
            // multiplication done first so integer division loses less.
            Bitmap thumb = Bitmap.createScaledBitmap(sourceBitmap, 200,
                    200 * sourceBitmap.getHeight() / sourceBitmap.getWidth(), true);
            filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            filterList.setAdapter(new FilterAdapter(this, filters, thumb));
        }
        // Later calls only show the list again.
        filterList.setVisibility(View.VISIBLE);
    }

    public void selectFilter(int position) {
        // Works only after openFilters, since gpuImage and filters are built there; position
        // indexes filters, whose first entry is the plain GPUImageFilter that leaves the colours
        // as they are.
        gpuImage.setFilter(filters.get(position));
        gpuImage.setImage(sourceBitmap);
        // Replaces filteredBitmap; the text is added later by drawText, so it never goes through
        // the filter.
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        showPreview();
    }

    public void selectFont(int position) {
        // The font is loaded from assets on each tap and kept in typeface for every later preview
        // and for the saved image.
        typeface = Typeface.createFromAsset(getAssets(), fontPaths.get(position));
        showPreview();
    }

    /** A copy of the filtered picture with the text drawn across its middle. */
    Bitmap drawText() {
        // A mutable ARGB_8888 copy, so text from earlier previews never builds up on
        // filteredBitmap.
        Bitmap result = filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is a tenth of the width, e.g. 108 px on a 1080 px wide picture.
        paint.setTextSize(result.getWidth() / 10f);
        paint.setShadowLayer(4, 2, 2, Color.BLACK);
        // The y coordinate is the text's baseline, so the glyphs sit just above the vertical
        // centre, all on one line.
        new Canvas(result).drawText(textField.getText().toString(),
                result.getWidth() / 2f, result.getHeight() / 2f, paint);
        return result;
    }

    void showPreview() {
        imageView.setImageBitmap(drawText());
    }

    void save() {
        // Named after the current time in milliseconds; if .tempM is missing or not writable, the
        // stream throws and the catch below reports it while the activity stays open.
        File file = new File(AdManager.outputFolder + "/.tempM", "edit_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saves exactly what the preview shows, rendered again from the current fields, at
            // JPEG quality 95.
            drawText().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.edit_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after a successful write and just before RESULT_OK, so the caller finds it only
        // on success.
        AdManager.editedItem = new ImageItem(file.getAbsolutePath());
        setResult(RESULT_OK);
        finish();
    }
}
