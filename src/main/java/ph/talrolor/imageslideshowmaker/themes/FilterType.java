package ph.talrolor.imageslideshowmaker.themes;

import java.util.Arrays;
import java.util.List;

import ph.talrolor.imageslideshowmaker.effects.BlendFilters;

/**
 * The slideshow themes. ImageCreatorService gives slide n the transition n % size of the list.
 */
public enum FilterType {
    // ImageCreatorService blends each None slide with itself, so its frames are a still image.
    None(new BlendFilters.Fade()),
    Mix(new BlendFilters.Fade(), new BlendFilters.SlideLeft(), new BlendFilters.ZoomIn(), new BlendFilters.Wipe()),
    Fade(new BlendFilters.Fade()),
    SlideLeft(new BlendFilters.SlideLeft()),
    ZoomIn(new BlendFilters.ZoomIn()),
    Wipe(new BlendFilters.Wipe());

    private final List<BlendFilters.BlendFilter> filters;

    FilterType(BlendFilters.BlendFilter... filters) {
        this.filters = Arrays.asList(filters);
    }

    public List<BlendFilters.BlendFilter> getFilters() {
        return filters;
    }
}
