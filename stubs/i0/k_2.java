package i0;

/** Stand-in for the ads SDK's load error. */
public class k_2 {
}
