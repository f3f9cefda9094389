#!/bin/sh
# Stand-in for the launcher of a MIMB install: it starts the stand-in engine (stubs/src/stub/StubEngine.java),
# compiled with the test sources by `mvn -B test-compile`, with this install's home as working directory.
root=$(cd "$(dirname "$0")/../../.." && pwd)
exec java -cp "$root/target/test-classes:$root/target/classes" stub.StubEngine "$@"
