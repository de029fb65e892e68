package info.radio.global.slidelist;

/**
 * The station list screen under the name the player service reads its now-playing bar by.
 */
public class Search_Fragment extends Category_Fragment {
}
