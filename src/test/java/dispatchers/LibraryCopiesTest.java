/*
 * Checks two library copies against what callers rely on. Header names match without regard to
 * case, and values stay in the order they were appended. Each shared dispatcher runs a task on a
 * pool thread whose name has the expected prefix. The dispatcher check blocks on a future for at
 * most five seconds per dispatcher.
 */
package dispatchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import org.junit.Test;

/** The http/ and dispatchers/ copies over the served ktor, kotlinx-coroutines and stdlib classes. */
public class LibraryCopiesTest {

	@Test
	public void headerMapIsBuiltAndReadBack() {
		http.HeadersBuilder builder = http.Headers.create(8);
		builder.append("Accept", "text/html");
		// "accept" differs from "Accept" only in case, so it adds a second value under the same
		// name rather than a new header; the lookup by "ACCEPT" returns both values in append
		// order.
		builder.append("accept", "application/json");
		builder.set("User-Agent", "sdk");

		io.ktor.http.Headers headers = builder.build();

		assertEquals(List.of("text/html", "application/json"), headers.getAll("ACCEPT"));
		assertEquals("sdk", headers.get("user-agent"));
	}

	@Test
	public void taskDispatchedOnDefaultAndIoRuns() throws Exception {
		CoroutineDispatcher[] dispatchers = {DefaultDispatcher.INSTANCE, IoDispatcher.INSTANCE};
		// These prefixes pair by index with the dispatchers array. Default runs tasks on "worker"
		// threads and IO on "blocking" threads, both under the DefaultDispatcher pool name.
		String[] workers = {"DefaultDispatcher-worker-", "DefaultDispatcher-blocking-"};
		for (int i = 0; i < dispatchers.length; i++) {
			CompletableFuture<String> ran = new CompletableFuture<>();
			// The task records the name of the thread it ran on. Calling get with a timeout turns
			// a task that never runs into a TimeoutException instead of a hung test.
			dispatchers[i].dispatch(EmptyCoroutineContext.INSTANCE, () -> ran.complete(Thread.currentThread().getName()));
			assertTrue(ran.get(5, TimeUnit.SECONDS).startsWith(workers[i]));
		}
	}
}
