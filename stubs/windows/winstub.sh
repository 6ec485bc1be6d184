# Stand-in helper (bash, sourced by the Windows tool stand-ins in this folder, not run by itself): where the
# stand-in machine is described, where the stand-ins keep their state, and how they read the description.
#
# WINSTUB_HOME (default: ${TMPDIR:-/tmp}/winstub-<uid>) holds:
#   machine   the description of the stand-in machine (when absent, machine.txt beside this file is used)
#   state/    what the stand-ins keep between calls: disk<N> (Online/Offline), hive/<n> (loaded hives),
#             drivers-loaded (drvload), log (one line per call of every stand-in: tool and arguments)
# Description lines ('#' starts a comment; relative folders are taken from WINSTUB_HOME):
#   disk <index> <size in bytes> <Online|Offline> <caption ...>
#   part <disk index> <partition index> <size in bytes> [<folder of the mounted volume>]
#   [<registry key>] and "<value>"=dword:<8 hex digits> or "<value>"="<text>" lines: the machine's registry
#     (only HKEY_LOCAL_MACHINE keys), read by reg/reg.exe QUERY.

WINSTUB_HOME="${WINSTUB_HOME:-${TMPDIR:-/tmp}/winstub-$(id -u)}"
WINSTUB_DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
WINSTUB_STATE="$WINSTUB_HOME/state"
WINSTUB_MACHINE="$WINSTUB_HOME/machine"
[ -f "$WINSTUB_MACHINE" ] || WINSTUB_MACHINE="$WINSTUB_DIR/machine.txt"
mkdir -p "$WINSTUB_STATE/hive"

# Appends one line to the log: the tool's name and its arguments.
winstub_log() {
    local tool="$1"; shift
    printf '%s' "$tool" >> "$WINSTUB_STATE/log"
    printf ' %s' "$@" >> "$WINSTUB_STATE/log"
    printf '\n' >> "$WINSTUB_STATE/log"
}

# Prints the disks as "index<TAB>size<TAB>status<TAB>caption", status from the state when a call changed it.
winstub_disks() {
    local index size status caption
    while read -r kind index size status caption; do
        [ "$kind" = disk ] || continue
        [ -f "$WINSTUB_STATE/disk$index" ] && status="$(cat "$WINSTUB_STATE/disk$index")"
        printf '%s\t%s\t%s\t%s\n' "$index" "$size" "$status" "$caption"
    done < <(sed 's/#.*//' "$WINSTUB_MACHINE")
}

# Prints the partitions as "disk<TAB>index<TAB>size<TAB>absolute folder (may be empty)".
winstub_partitions() {
    local kind disk index size folder
    while read -r kind disk index size folder; do
        [ "$kind" = part ] || continue
        if [ -n "$folder" ] && [ "${folder#/}" = "$folder" ]; then
            folder="$WINSTUB_HOME/$folder"
        fi
        printf '%s\t%s\t%s\t%s\n' "$disk" "$index" "$size" "$folder"
    done < <(sed 's/#.*//' "$WINSTUB_MACHINE")
}

# Current status of disk $1 (Online/Offline), empty when there is no such disk.
winstub_disk_status() {
    winstub_disks | awk -F'\t' -v d="$1" '$1 == d { print $3 }'
}
