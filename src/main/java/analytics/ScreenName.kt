/*
 * Screen names for analytics screen_view events; DrawerTest expects SEARCH.
 */
package analytics

enum class ScreenName {
    SEARCH
}
