/*
 * Maps an exact emoji placeholder token to its drawable resource ID and returns the integer 404
 * for any other message.
 */
package app.net


import com.pelrolin.R
object EmojiResolver {
     fun getEmojiResource(message: String): Int {
        return when (message) {
            "{emoji_applause}" -> R.drawable.emoji_applause
            "{emoji_good}" -> R.drawable.emoji_good
            "{emoji_ok}" -> R.drawable.emoji_ok
            else -> "404".toInt()
        }
    }
}
