/*
 * Checks that LoadingResponseHandler, given a 204 reply with no body, calls failure and never
 * success. The anonymous subclass records each hook call in a list, so both the count and the
 * order of calls can be compared.
 */
package xyz.belnenix.libs.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingResponseHandlerTest {

	@Test
	public void aReplyWithoutABodyFails() {
		List<String> calls = new ArrayList<>();
		LoadingResponseHandler handler = new LoadingResponseHandler(RuntimeEnvironment.getApplication(), null, "test") {
			@Override
			public void success(String content) {
				calls.add("success " + content);
			}

			@Override
			public void failure() {
				calls.add("failure");
			}
		};
		// Status 204 with null headers and a null body is the empty-reply case; calls must then
		// hold exactly one "failure" and no "success" entry.
		handler.onSuccess(204, null, null);
		assertEquals(List.of("failure"), calls);
	}
}
