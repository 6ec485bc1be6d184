/*
 * Runs a console menu for trying out tool actions by hand: connecting to a repository, opening a
 * shell, and rebooting or shutting down the machine. Each entry wraps an AAction in an
 * AConsoleAction together with an IAction callback that prints the outcome. The repository entry
 * chains callbacks, so each stage starts only from the previous stage's success. A successful
 * connection starts a search for hosts with disk images, and that result starts a version lookup
 * for every image found. The disk-list and add-driver callback factories format the results of
 * other actions.
 */
package com.obsadex.fx.tools.test;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.common.conversion.SizeConverter;
import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.DeviceInfo;
import com.obsadex.fx.tools.DiskInfo;
import com.obsadex.fx.tools.IAction;
import com.obsadex.fx.tools.actions.MachineReboot;
import com.obsadex.fx.tools.actions.MachineShutdown;
import com.obsadex.fx.tools.actions.Shell;
import com.obsadex.fx.tools.actions.XoperoConfigure;
import com.obsadex.fx.tools.actions.XoperoGetHostsWithDisks;
import com.obsadex.fx.tools.actions.XoperoGetVersions;

import java.util.HashMap;
import java.util.Map;

public class Main {
    //region getResultXoperoConfigure
    private static IAction<SessionHelper> getResultXoperoConfigure() {
        IAction<SessionHelper> result=new IAction<SessionHelper>() {
            @Override
            public void executeSuccess(int actionId, SessionHelper session) {
                System.out.println("Checking Xopero connection: OK");

                XoperoGetHostsWithDisks xoperoHosts=new XoperoGetHostsWithDisks(session);

                System.out.println("Searching for hosts with disc images...");

                // The same session is handed to the next callback so the version lookups can reuse
                // it.
                xoperoHosts.executeAsync(getResultXoperoHostsWithDiscs(session));
            }

            @Override
            public void executeError(int actionId, Throwable error) {
                System.err.println("Checking Xopero connection (E): "+error.getMessage());
            }
        };
        return result;
    }
    //endregion

    //region getResultXoperoHostsWithDiscs
    private static IAction<HashMap<AHost, IVersionInfo []>> getResultXoperoHostsWithDiscs(final SessionHelper session) {
        IAction<HashMap<AHost, IVersionInfo []>> result=new IAction<HashMap<AHost, IVersionInfo []>>() {
            @Override
            public void executeSuccess(int actionId, HashMap<AHost, IVersionInfo []> param) {
                // A null map, which XoperoGetHostsWithDisks returns when no host has images,
                // counts as zero hosts.
                int hostsCount = param==null?0:param.size();

                System.out.println("Hosts with disc images: "+hostsCount);

                if (hostsCount<1) return;

                for (Map.Entry<AHost, IVersionInfo []> e : param.entrySet()) {
                    System.out.println("* "+e.getKey().getHostName());

                    for (IVersionInfo p : e.getValue()) {
                        System.out.println("  * "+p);

                        // projectName is null and the path of the latest image version selects the
                        // file whose versions are listed; XoperoGetVersions does not check the
                        // project.
                        XoperoGetVersions xoperoVersions=new XoperoGetVersions(session, e.getKey(), null, p.getPath());

                        // Uses execute with a callback, where the host search used executeAsync.
                        xoperoVersions.execute(getResultXoperoVersions());
                    }
                }
            }

            @Override
            public void executeError(int actionId, Throwable error) {
                System.err.println("Searching for hosts with disc images (E): "+error.getMessage());
            }
        };
        return result;
    }
    //endregion

    //region getResultXoperoVersions
    private static IAction<IVersionInfo []> getResultXoperoVersions() {
        IAction<IVersionInfo []> result=new IAction<IVersionInfo []>() {
            @Override
            public void executeSuccess(int actionId, IVersionInfo[] versions) {
                // Prints nothing for a null or empty list, so such an image shows only its own
                // line.
                if (versions==null || versions.length<1) return;

                for (IVersionInfo v : versions) {
                    // Each version is printed with its UID and a size formatted by
                    // SizeConverter.getFileSize.
                    System.out.println("    * "+v.getVersionUID() + " "+ SizeConverter.getFileSize(v.getSize()));
                }
            }

            @Override
            public void executeError(int actionId, Throwable error) {
                System.err.println("Searching for disc versions (E): "+error.getMessage());
            }
        };
        return result;
    }
    //endregion

    //region getResultXoperoListDisk
    private static IAction<DiskInfo []> getResultXoperoListDisk() {
        // Prints each drive with its mounted flag and size, then its partitions, and skips the
        // partition list when it is null.
        IAction<DiskInfo []> result=new IAction<DiskInfo []>() {
            @Override
            public void executeSuccess(int actionId, DiskInfo[] disks) {
                int disksCount = disks==null?0:disks.length;

                System.out.println("Drives: "+disksCount);

                if (disksCount<1) return;

                for (DiskInfo d : disks) {
                    System.out.println("* "+d.name + ", M: "+ d.mounted + ", S: "+d.size);

                    if (d.partitions!=null) {
                        for (DeviceInfo p : d.partitions) {
                            System.out.println("  * "+p.name + ", M: "+p.mounted + ", S: "+p.size);
                        }
                    }
                }
            }

            @Override
            public void executeError(int actionId, Throwable error) {
                System.err.println("Listing drives (E): "+error.getMessage());
            }
        };
        return result;
    }
    //endregion

    //region getResultXoperoAddDriver
    private static IAction<Void> getResultXoperoAddDriver() {
        // The result type is Void, so success carries no data and only a message is printed.
        IAction<Void> result=new IAction<Void>() {
            @Override
            public void executeSuccess(int actionId, Void result) {
                System.out.println("Driver added :)");
            }

            @Override
            public void executeError(int actionId, Throwable error) {
                System.err.println("Adding driver (E): "+error.getMessage());
            }
        };
        return result;
    }
    //endregion

    //region getResultReboot
    private static IAction<Void> getResultReboot() {
        // Only reports the outcome; the reboot itself is run by MachineReboot inside the menu
        // entry.
        IAction<Void> result=new IAction<Void>() {
            @Override
            public void executeSuccess(int actionId, Void param) {
                System.out.println("MachineReboot command success :)");
            }

            @Override
            public void executeError(int actionId, Throwable error) {
                System.err.println("Rebooting (E): "+error.getMessage());
            }
        };

        return result;
    }
    //endregion

    public static void main(String []args) {
        ConsoleShow show=new ConsoleShow("XOPERO");

        // Credentials are read inside _execute, so the prompts appear only when this menu entry is
        // chosen; the server address comes from the obsadex.server system property, with a
        // built-in default.
        AAction<SessionHelper> xoperoConfigure=new AAction<SessionHelper>(100) {
            @Override
            protected String _checkParams() {
                return null;
            }

            @Override
            protected SessionHelper _execute() throws Throwable {
                String server=System.getProperty("obsadex.server", "http://203.0.113.10:45558/JsonRepositoryService.svc");
                System.out.print("Login:    ");
                String login=Console.readLine();

                System.out.print("Password: ");
                // An empty line gives an empty array, which XoperoConfigure's _checkParams reports
                // as the missing password.
                char[] passwd=Console.readLine().toCharArray();

                System.out.print("Key:      ");
                // An empty line means no custom key, which passes only when the repository uses
                // encryption type 0.
                String key=Console.readLine();

                AAction<SessionHelper> response=new XoperoConfigure(server, login, passwd, key);

                // The inner action runs through its no-argument execute, and its session is
                // returned as this action's result.
                SessionHelper result=response.execute();

                return result;
            }

            @Override
            protected void _finally() {
            }
        };

        // Menu order fixes the numbers typed at the prompt: 0 connects, 1 opens the shell, 2
        // reboots and 3 shuts down.
        show.show(new AConsoleAction<SessionHelper>(xoperoConfigure, getResultXoperoConfigure()) {
            @Override
            public String getName() {
                return "Xopero";
            }

            @Override
            public String getDescription() {
                return "Xopero utilities";
            }
        },
          new AConsoleAction<Void>(new AAction<Void>(3) {
              @Override
              protected String _checkParams() {
                  return null;
              }

              @Override
              protected Void _execute() throws Throwable {
                  // This entry passes null as its response.
                  return new Shell().execute();
              }

              @Override
              protected void _finally() {
              }
          }, null) {
              @Override
              public String getName() {
                  return "Shell";
              }

              @Override
              public String getDescription() {
                  return "Runs system shell";
              }
          },
          new AConsoleAction<Void>(new AAction<Void>(1) {
              @Override
              protected String _checkParams() {
                  return null;
              }

              @Override
              protected Void _execute() throws Throwable {
                  System.out.println("Are you sure?");
                  System.out.print("no/yes: ");

                  // Only yes, in any letter case, confirms: YES reboots, while y or no returns
                  // null without calling MachineReboot.
                  return !"yes".equals(Console.readLine().toLowerCase()) ? null : new MachineReboot().execute();
              }

              @Override
              protected void _finally() {
              }
          }, getResultReboot()) {
              @Override
              public String getName() {
                  return "MachineReboot";
              }

              @Override
              public String getDescription() {
                  return "Reboots machine";
              }
          },
          new AConsoleAction<Void>(new AAction<Void>(2) {
              @Override
              protected String _checkParams() {
                  return null;
              }

              @Override
              protected Void _execute() throws Throwable {
                  System.out.println("Are you sure?");
                  System.out.print("no/yes: ");

                  // Same confirmation as the reboot entry, but this entry passes null as its
                  // response.
                  return !"yes".equals(Console.readLine().toLowerCase()) ? null : new MachineShutdown().execute();
              }

              @Override
              protected void _finally() {

              }
          }, null) {
              @Override
              public String getName() {
                  return "MachineShutdown";
              }

              @Override
              public String getDescription() {
                  return "Shutdowns machine";
              }
          }
        );
    }
}
