/*
 * Opens the social media screen from the main grid through the DetailPagesTest helpers and checks
 * its two rows. For each row it checks the title and the drawable resource behind the image. It
 * then taps the second row and checks the detail page that opens and the URL that page loads.
 */
package com.torvador.android;

import static com.torvador.android.DetailPagesTest.fromGrid;
import static com.torvador.android.DetailPagesTest.row;
import static com.torvador.android.DetailPagesTest.tap;
import static com.torvador.android.DetailPagesTest.text;
import static com.torvador.android.DetailPagesTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.torvador.stubs.StandInWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Social media: the Facebook and Twitter rows, each opening its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialMediaTest {

	@Test
	public void rowOpensItsPageUnderSocialMedia() throws Exception {
		StandInWeb.serve();
		// Position 5 of the main grid is the social media entry; the cast fails if anything else
		// opens.
		SocialMediaMain social = (SocialMediaMain) fromGrid(5);
		assertEquals(2, social.socialMediaList.getCount());
		View facebook = row(social.socialMediaList, 0), twitter = row(social.socialMediaList, 1);
		assertEquals("Facebook", text(facebook, R.id.social_media_title));
		assertEquals("Twitter", text(twitter, R.id.social_media_title));
		// getCreatedFromResId reports which drawable resource each background came from, so
		// swapped or missing icons fail here.
		assertEquals(R.drawable.facebook, shadowOf(facebook.findViewById(R.id.social_media_image).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.twitter, shadowOf(twitter.findViewById(R.id.social_media_image).getBackground()).getCreatedFromResId());

		// Row 1 must open the Twitter page under the shared Social Media title.
		SocialMediaDetail page = (SocialMediaDetail) tap(social.socialMediaList, 1);
		assertEquals("Social Media", title(page));
		assertEquals("https://twitter.com/#!/exampleteam", shadowOf(page.webView).getLastLoadedUrl());
	}
}
