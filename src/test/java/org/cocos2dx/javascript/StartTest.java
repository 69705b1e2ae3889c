/*
 * Checks that Start.launch brings AppActivity up and that played Class.method lines reach it:
 * setting the background time to 42 and reading it back gives 42 as a long.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void activityComesUpAndACallLineReachesTheBuild() throws Exception {
        Start start = new Start();
        start.controller = Start.launch();
        start.play("org.cocos2dx.javascript.AppActivity.setBackGroundTime 42");
        assertEquals(42L, start.play("org.cocos2dx.javascript.AppActivity.getBackGroundTime"));
    }
}
