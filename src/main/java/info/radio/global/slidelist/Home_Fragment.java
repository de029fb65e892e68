package info.radio.global.slidelist;

/**
 * The station list screen under the name the player service reads its list and now-playing bar by.
 */
public class Home_Fragment extends Category_Fragment {
}
