/*
 * Hands start-up straight to MainSplash.main with the same arguments.
 */
package gr.lanrenia.paxstoretoolkit;

public class Main {

    public static void main(String[] args) {
        MainSplash.main(args);
    }

}
