/*
 * Draws a numbered text menu under an underlined title and loops reading choices until the user
 * enters q. show repaints the menu on each turn, parses the input as an index into the actions,
 * and runs that entry's action with its response. Any error, including a non-numeric or
 * out-of-range choice, is printed and the loop goes on.
 */
package com.obsadex.fx.tools.test;

class ConsoleShow {
    private final String _title;

    ConsoleShow(String title) {
        _title=title;
    }

    public String getName() {
        return _title;
    }

    /**
     * Repeats s n times; when n is below 1 it returns s unchanged rather than empty, so
     * getMultiple("-", 0) gives "-".
     */
    private String getMultiple(String s, int n) {
        if (n<1) return s;
        if (s==null) return null;
        if (s.length()<1) return "";

        StringBuilder sb=new StringBuilder();

        for (int i=0;i<n;i++) sb.append(s);

        return sb.toString();
    }

    private void paint(INameDescription... items) {
        if (_title!=null && _title.length()>0) {
            System.out.println(_title);
            System.out.println(getMultiple("-",_title.length()));
        }

        if (items==null || items.length<1) {
        } else {
            // l becomes the longest name length so descriptions line up: with Xopero (6) and
            // MachineShutdown (15), l is 15 and Xopero gets l-c+1 = 10 spaces.
            int l=0;

            for (INameDescription s : items) {
                if (s==null) continue;

                String n=s.getName();

                int c=n==null?0:n.length();

                if (c>l) l=c;
            }

            int i=0;
            for (INameDescription a : items) {
                // A null item prints a blank line and takes no number.
                if (a==null) System.out.println();
                else {
                    String n=a.getName();

                    int c=n==null?0:n.length();

                    String w=getMultiple(" ", l-c+1);

                    System.out.println(i++ +" - "+a.getName() + w+a.getDescription());
                }
            }
            System.out.println(getMultiple("-","q - Quit".length()));
        }
        System.out.println("q - Quit");
        System.out.println();
        System.out.print(": ");
    }

    @SuppressWarnings("unchecked")
    void show(AConsoleAction... actions) {
        while (true) {
            paint(actions);

            String r=Console.readLine();

            // Only the exact text q quits; any other text goes to Integer.parseInt.
            if ("q".equals(r)) break;

            try {
              if (actions==null ||actions.length<1) {
              } else {
                int i=Integer.parseInt(r);
                
                actions[i].getAction().execute(actions[i].getResponse());
              }
            } catch (Throwable e) {
                System.err.println("ERROR: Bad action: "+e.getMessage());
            }
        }
    }
}
