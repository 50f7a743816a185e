/*
 * Callbacks for the dialog's finish and review button taps.
 */
package ph.talrolor.imageslideshowmaker.customview.nativead;

public interface AdDialogListener {
    void onFinish();

    void onReview();
}
