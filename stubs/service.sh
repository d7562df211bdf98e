#!/usr/bin/env bash
# Shared by the local stand-in services stubs/kafka and stubs/hdfs. Each folder's pom.xml names a
# real service from Maven Central; this runs its classes on that classpath, inside <folder>/target.
#   service.sh run <folder> <main class> [args]           in the foreground, target/ on the classpath too
#   service.sh start <folder> <port> <main class> [args]  in the background: waits until localhost:<port>
#                                                          listens and writes target/pid
#   service.sh stop <folder>                               stops the process of target/pid
set -e
command=$1
folder=$(cd "$2" && pwd)
shift 2
mkdir -p "$folder/target"
cd "$folder/target"
if [ ! -s classpath ]; then
    mvn -q -f ../pom.xml dependency:build-classpath -Dmdep.outputFile="$folder/target/classpath"
fi
case $command in
    run)
        exec java -cp "$(cat classpath):." "$@" ;;
    start)
        port=$1
        shift
        java -cp "$(cat classpath)" "$@" > service.log 2>&1 &
        echo $! > pid
        for i in $(seq 180); do
            if (echo > "/dev/tcp/localhost/$port") 2> /dev/null; then
                echo "listening on localhost:$port, pid $(cat pid), log $folder/target/service.log"
                exit 0
            fi
            kill -0 "$(cat pid)" 2> /dev/null || break
            sleep 1
        done
        echo "not listening on localhost:$port, see $folder/target/service.log" >&2
        exit 1 ;;
    stop)
        pid=$(cat pid)
        kill "$pid"
        while kill -0 "$pid" 2> /dev/null; do sleep 1; done
        rm pid ;;
esac
