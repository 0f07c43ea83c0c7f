package message.notify

import app.base.ListItem

data class MessageTitle(var old: Boolean = true) : ListItem {
        /**
         * The key is just old as text, so there are two possible keys.
         */
        override val key: String
            get() = old.toString()

        override fun diff(other: ListItem): List<String>? {
            return null
        }

        override fun copy(): ListItem {
            return MessageTitle(old)
        }

        override fun matches(other: Any?): Boolean {
            return false
        }
    }
