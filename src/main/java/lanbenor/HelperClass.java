/*
 * Prints the contents of lists and arrays to the console, and keeps a static counter that hands
 * out unique three-character ids.
 */
package lanbenor;

import java.util.ArrayList;

/**
 * This class helps in printing out the content in ArrayLists and Arrays.
 */
public class HelperClass
{

    private static char id_1 = '!';
    private static char id_2 = '!';
    private static char id_3 = '!';

    /**
     * Prints the explanation without a newline, then each element's toString on its own line; a
     * null element throws.
     */
    public static void LogArrayLists(String explanation, ArrayList<Object> list)
    {
        System.out.print(explanation);
        for (int i = 0; i < list.size(); i++)
        {
            System.out.println(list.get(i).toString());
        }
    }

    public static void LogArrays(String explanation, Object[] array)
    {
        System.out.print(explanation);
        for (int i = 0; i < array.length; i++)
        {
            System.out.println(array[i].toString());
        }
    }

    /*This function generates an id in the following range: ! - ~ */
    public static String generateNextID()
    {
        // Each character runs from '!' (33) to '~' (126), with id_1 changing fastest. When id_1
        // passes 126 it resets and id_2 advances, so 94 cubed ids exist before the process exits.
        if (id_3 > 126)
        {
            System.err.println("Reached end of possible ids!");

            System.exit(1);
        }

        String finalID = String.valueOf(id_3) + String.valueOf(id_2) + String.valueOf(id_1);

        id_1++;
        if (id_1 > 126)
        {
            id_2++;
            id_1 = '!';

            if (id_2 > 126)
            {
                id_3++;
                id_2 = '!';
            }
        }

        return finalID;
    }
}
