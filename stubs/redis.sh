#!/usr/bin/env bash
# Stand-in for the platform's Redis: Debian's redis-server on localhost:6379.
# Installs it when missing and starts it unless a Redis already answers there.
set -e
if ! command -v redis-server >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq redis-server >/dev/null
fi
if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
    redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' --appendonly no >/dev/null
    for i in $(seq 1 50); do
        redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1 && exit 0
        sleep 0.1
    done
    echo "redis did not start" >&2
    exit 1
fi
