package peace.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sltz.fastlink.vpn.R;

import peace.AppRunner;
import peace.PeaceMainActivity;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest {

    @BeforeClass
    public static void api() throws Exception {
        AppRunner.useApiStandIn();
    }

    @Test
    public void viewsInflateTheirSizeAndHideAtTheClickLimit() throws Exception {
        assertTrue(AppRunner.idleUntil(() -> !AdUtil.closeAd, 5000));
        PeaceMainActivity main = Robolectric.buildActivity(PeaceMainActivity.class).setup().get();
        NativeAdView small = main.findViewById(R.id.nativeAdView1);
        NativeAdView big = main.findViewById(R.id.nativeAdView2);
        // The mini view is built directly from an attribute set with adSize set to mini, not found
        // in the activity layout like the other two.
        NativeAdView mini = new NativeAdView(main, Robolectric.buildAttributeSet().addAttribute(R.attr.adSize, "mini").build());
        // Its template is only found once the view has set it up, so the test idles for up to 1000
        // ms first.
        assertTrue(AppRunner.idleUntil(() -> template(mini) != null, 1000));
        assertEquals(120, template(small).getLayoutParams().height);
        assertEquals(240, template(big).getLayoutParams().height);
        assertEquals(60, template(mini).getLayoutParams().height);

        // The click goes through the listener that the ad loader attached to this view's ad.
        template(small).getNativeAd().getAdListener().onAdClicked();
        assertEquals(View.VISIBLE, small.getVisibility());
        // One click on each view hides both, so the click count is shared by the views rather than
        // kept for each view.
        template(big).getNativeAd().getAdListener().onAdClicked();
        assertEquals(View.GONE, small.getVisibility());
        assertEquals(View.GONE, big.getVisibility());
    }

    @Test
    public void selectNativeIdNeverRepeatsTheLastId() {
        String last = AdUtil.selectNativeId();
        // Each of the 50 draws is compared only with the draw just before it, so an id may come
        // back after another id.
        for (int i = 0; i < 50; i++) {
            String next = AdUtil.selectNativeId();
            assertNotEquals(last, next);
            last = next;
        }
    }

    private static TemplateView template(NativeAdView view) {
        return view.findViewById(R.id.my_template);
    }
}
