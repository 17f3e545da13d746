package unnamed

import java.util.concurrent.ThreadFactory

/** Makes the daemon thread of an activity's background executor. */
class BackgroundThreadFactory : ThreadFactory {
    override fun newThread(r: Runnable): Thread = Thread(r, "background").apply { isDaemon = true }
}
