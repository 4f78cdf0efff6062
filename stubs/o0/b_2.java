package o0;

/** Stand-in for the ads SDK's initialisation status. */
public class b_2 {
}
