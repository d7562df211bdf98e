#!/usr/bin/env bash
# Launcher of a local stand-in for the cluster's HDFS: a real namenode and datanode from Maven
# Central (pom.xml), the namenode on localhost:8020, formatted anew at each start, its data in
# stubs/hdfs/target; its client settings in target/core-site.xml.
#   hdfs.sh start | stop
#   hdfs.sh <main class> [args]   runs a Hadoop tool, such as org.apache.hadoop.fs.FsShell
set -e
here=$(dirname "$0")
case $1 in
    start)
        "$here/../service.sh" start "$here" 8020 org.apache.hadoop.test.MiniDFSClusterManager -format -nnport 8020 \
            -writeConfig core-site.xml ;;
    stop)
        "$here/../service.sh" stop "$here" ;;
    *)
        "$here/../service.sh" run "$here" "$@" ;;
esac
