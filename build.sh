#!/usr/bin/env bash
# Builds every bundle and runs all tests under Xvfb: ./build.sh [maven goals...] (default: verify).
# Fetches Maven 3.9.9 into .tools/ with the machine's own Maven on first use; picks a JDK 21+.
set -euo pipefail
cd "$(dirname "$0")"
case "$(uname -m)" in aarch64|arm64) ARCH_DEB=arm64 ;; *) ARCH_DEB=amd64 ;; esac
if [ -z "${JAVA_HOME:-}" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then
  JAVA_HOME=/usr/lib/jvm/temurin-25-jdk-$ARCH_DEB
  if [ ! -x "$JAVA_HOME/bin/java" ]; then
    for j in /usr/lib/jvm/*; do
      if "$j/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then JAVA_HOME=$j; break; fi
    done
  fi
fi
export JAVA_HOME
TOOLS="$PWD/.tools"
MVN="$TOOLS/apache-maven-3.9.9/bin/mvn"
if [ ! -x "$MVN" ]; then
  mkdir -p "$TOOLS"
  (cd "$(mktemp -d)" && mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
      -Dartifact=org.apache.maven:apache-maven:3.9.9:tar.gz:bin -DoutputDirectory="$TOOLS")
  tar xzf "$TOOLS/apache-maven-3.9.9-bin.tar.gz" -C "$TOOLS"
fi
[ $# -gt 0 ] || set -- verify
exec xvfb-run -a -s "-screen 0 1280x1024x24" "$MVN" -B "$@"
