package i0;

/** Stand-in for the ads SDK's ad request. */
public class f_2 {

    /** Stand-in for the ad request's builder. */
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
