#!/usr/bin/env bash
# Runs one executor job on the stand-ins, from a clean checkout: builds if needed, starts Redis,
# sets up the database stand-in, lets the dispatcher stand-in seed Redis, then starts ExecutorMain
# the way the dispatcher starts a container.
#   stubs/run.sh blank                                a blank task code: the executor exits at once
#   stubs/run.sh task <properties file>               a task run; the executor ends when its shards are done
#   stubs/run.sh http <HTTPTASK_code> <properties>    an HTTP task; destroyed when its shards are done
#   stubs/run.sh bp <serial>                          a BP order of stubs/bp (seeded anew) from its file on FTP
#   stubs/run.sh bp <serial> <rate>                   the order restarted at that rate, its data kept, its file back
set -e
cd "$(dirname "$0")/.."
if [ ! -f target/classpath.txt ] || [ -n "$(find pom.xml src/main stubs/src -newer target/classpath.txt | head -1)" ]; then
    mvn -B -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
CP="target/classes:$(cat target/classpath.txt)"
bash stubs/redis.sh
seed=""
[ "$1" = bp ] && [ -z "$3" ] && seed=stubs/bp/seed.sql
java -cp "$CP" com.jalnovia.schedule.stub.StubDatabase $seed
stub() { java -cp "$CP" com.jalnovia.schedule.stub.Dispatcher "$@"; }
start() { java -cp "$CP" -DcontainerCode=stub-container -DtaskCode="$1" com.jalnovia.schedule.core.ExecutorMain; }
executor() {
    local status=0
    start "$1" || status=$?
    echo "executor exited with status $status"
}
case "$1" in
    blank)
        executor " " ;;
    task)
        code=$(sed -n 's/^taskCode=//p' "$2")
        stub task "$2"
        executor "$code"
        stub show "$code" ;;
    http)
        stub http "$2" "$3"
        start "$2" &
        pid=$!
        stub await "$2"
        pkill -P $pid; kill $pid 2>/dev/null; wait $pid || true
        stub show "$2" ;;
    bp)
        case "$3" in ""|1|5)
            mkdir -p target/ftp/in
            rm -f "target/ftp/his/bp_$2.txt"
            cp "stubs/bp/bp_$2.txt" target/ftp/in/ ;;
        esac
        java -cp "$CP" com.jalnovia.schedule.stub.StubFtpServer target/ftp &
        ftp=$!
        trap 'kill $ftp 2>/dev/null' EXIT
        until (exec 3<>/dev/tcp/localhost/2121) 2>/dev/null; do sleep 0.5; done
        stub bp "$2" $3
        executor "BPTASK_$2"
        stub show "BPTASK_$2"
        find target/ftp -type f ;;
    *)
        sed -n '2,10s/^# //p' "$0"; exit 2 ;;
esac
