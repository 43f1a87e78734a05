package app.ads

import java.io.File

object CacheFiles {

    /**
     * 判断缓存文件是否过期。
     *
     * @param file 缓存文件。
     * @param maxAgeMs 最大有效时长（毫秒）。
     * @param now 当前时间戳。
     */
    fun isExpired(file: File, maxAgeMs: Long, now: Long = System.currentTimeMillis()): Boolean {
        val last = file.lastModified()
        // A zero lastModified means the time is unknown, and such a file is never treated as
        // expired. With a 7-day limit, a file modified 8 days ago is expired.
        return if (last <= 0L) false else now - last > maxAgeMs
    }

    /**
     * 判断缓存文件是否为临时文件。
     *
     * @param file 缓存文件。
     */
    fun isTempFile(file: File): Boolean {
        return file.name.startsWith("TEMP")
    }
}
