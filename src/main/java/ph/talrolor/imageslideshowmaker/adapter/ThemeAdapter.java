/*
 * Lists every FilterType by its toString text and marks the one equal to ExApplication's
 * defaultTheme. The selection is kept on the application object, so rebinding all rows is enough
 * to move the mark. A tap on a different theme updates defaultTheme and the current theme name,
 * resets the project through SlideMakerActivity.instance, then starts ImageCreatorService with
 * that name.
 */
package ph.talrolor.imageslideshowmaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ph.talrolor.imageslideshowmaker.ExApplication;
import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.Service.ImageCreatorService;
import ph.talrolor.imageslideshowmaker.SlideMakerActivity;
import ph.talrolor.imageslideshowmaker.themes.FilterType;

/**
 * Strip of themes, one row per FilterType; the application's theme is drawn green. A tap on
 * another theme makes it the application's theme and renders the slides again with it.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder>
        implements View.OnClickListener {

    Context context;
    /**
     * Rows follow the enum's declaration order, so a row position is the theme's ordinal.
     */
    FilterType[] themes = FilterType.values();

    public ThemeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.theme_row, parent, false);
        ThemeHolder holder = new ThemeHolder(v);
        holder.name = v.findViewById(R.id.txtThemeName);
        // Only the name view takes taps; its tag, set in onBindViewHolder, leads back to the
        // holder.
        holder.name.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        holder.name.setText(themes[position].toString());
        if (ExApplication.getInstance().defaultTheme == themes[position])
            holder.name.setBackgroundColor(Color.parseColor("#159453"));
        else holder.name.setBackgroundColor(Color.parseColor("#6b6363"));
        holder.name.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }

    @Override
    public void onClick(View view) {
        ThemeHolder holder = (ThemeHolder) view.getTag();
        FilterType theme = themes[holder.getAdapterPosition()];
        ExApplication app = ExApplication.getInstance();
        // Tapping the theme already in use does nothing, so no new render starts.
        if (theme == app.defaultTheme) return;
        // The running render sees the new current theme and stops; a new one starts with it.
        app.defaultTheme = theme;
        app.setCurrentTheme(theme.toString());
        // Rebinds every row so the green mark moves to the new theme.
        notifyDataSetChanged();
        SlideMakerActivity.instance.resetProject();
        Intent intent = new Intent(context, ImageCreatorService.class);
        // The service gets the theme name as read back from the application, under the key
        // selected_theme.
        intent.putExtra("selected_theme", app.getCurrentTheme());
        app.startService(intent);
    }

    public static class ThemeHolder extends RecyclerView.ViewHolder {

        TextView name;

        public ThemeHolder(View itemView) {
            super(itemView);
        }
    }
}
