package examples;

import dispatchers.DefaultDispatcher;
import dispatchers.GlobalQueue;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import org.junit.Test;

/** Plays the libraries' callers: builds a header map, runs a task on each dispatcher, prints where it ran. */
public class LibraryCopiesExample {
    @Test
    public void run() throws Exception {
        http.HeadersBuilder builder = http.Headers.create(8);
        builder.append("Accept", "text/html");
        builder.append("Accept", "application/json");
        builder.set("User-Agent", "sdk-example");
        System.out.println("header map: " + builder.build());

        // The IO dispatcher is package-private; the coroutine library reaches it from its own package.
        Field io = Class.forName("dispatchers.IoDispatcher").getField("INSTANCE");
        io.setAccessible(true);
        for (CoroutineDispatcher dispatcher : new CoroutineDispatcher[] {DefaultDispatcher.INSTANCE, (CoroutineDispatcher) io.get(null)}) {
            CompletableFuture<String> ran = new CompletableFuture<>();
            dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran.complete(Thread.currentThread().getName()));
            System.out.println(dispatcher + " ran the task on " + ran.get(5, TimeUnit.SECONDS));
        }
        GlobalQueue queue = new GlobalQueue();
        queue.add(() -> System.out.println("the global queue ran the task on " + Thread.currentThread().getName()));
        queue.poll().run();
        System.out.println("suspended marker: " + coroutines.CoroutineBase.getCOROUTINE_SUSPENDED());
    }
}
