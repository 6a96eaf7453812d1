/*
 * Checks that the test runner starts the app as TelnovoApplication, that Bifrost then holds the
 * common and account components and the channel name, that building the ares activity makes it
 * Bifrost's game activity with a loading frame, and that ares.doPlatformAction dispatches a JSON
 * component and action.
 */
package com.telnovo.ares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.telnovo.bifrost.Bifrost;
import com.telnovo.bifrost.components.ValtarenComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void appStartsFromManifest() {
		assertEquals(TelnovoApplication.class, RuntimeEnvironment.getApplication().getClass());
		Bifrost bf = Bifrost.getBifrost();
		assertNotNull(bf.getComponent("common"));
		assertEquals(ValtarenComponent.class, bf.getComponent("account").getClass());
		assertEquals("valtaren", bf.channel);
		ares game = Robolectric.buildActivity(ares.class).setup().get();
		assertSame(game, bf.gameAct);
		assertNotNull(game.findViewById(game.getResources().getIdentifier("loadingFrame", "id", game.getPackageName())));
		assertEquals("Android", ares.doPlatformAction("{\"component\":\"common\",\"action\":\"getSystemName\"}"));
		// A common-component action that does not exist returns the text "NOT FOUND".
		assertEquals("NOT FOUND", ares.doPlatformAction("{\"component\":\"common\",\"action\":\"noSuchAction\"}"));
	}
}
