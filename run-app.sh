#!/bin/sh
# Start the app under Robolectric (SDK 35) as a user would and print what is on screen.
#   ./run-app.sh [run]          text dump of each screen (launcher Activity, then the Activities it starts)
#   ./run-app.sh screenshot     same + target/screen-N.png (GraphicsMode NATIVE on AppLauncher#screenshot only)
#   options after it (Maven -D, see AppLauncher): -Dapp.start=com.example.live.LibsActivity
#     -Dapp.extras=name=x,count:int=5,debug:bool=true  -Dapp.extra.payload='{"a":1,"b":[2,3]}'
#     -Dapp.clicks=id1,id2 -Dapp.idleSeconds=5 -Dapp.hops=3 -o
set -e
cd "$(dirname "$0")"
mode=run
case "$1" in run|screenshot) mode=$1; shift ;; esac
exec mvn -q -B -Dstyle.color=never test -Dtest="AppLauncher#$mode" "$@"
