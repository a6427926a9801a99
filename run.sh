#!/usr/bin/env bash
# Starts the program: the repository server stand-in in the background on loopback (unless something
# already listens on its port), then the application on the user's DISPLAY: ./run.sh [application args...]
# Needs a prior ./build.sh (it materializes the product). State (keystore, server log, instance
# area, secure storage) is kept in ${LANRONIA_STATE_DIR:-~/.local/state/lanronia-studio}.
set -euo pipefail
cd "$(dirname "$0")"
case "$(uname -m)" in aarch64|arm64) ARCH=aarch64; ARCH_DEB=arm64 ;; *) ARCH=x86_64; ARCH_DEB=amd64 ;; esac
if [ -z "${JAVA_HOME:-}" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then
  JAVA_HOME=/usr/lib/jvm/temurin-25-jdk-$ARCH_DEB
  if [ ! -x "$JAVA_HOME/bin/java" ]; then
    for j in /usr/lib/jvm/*; do
      if "$j/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then JAVA_HOME=$j; break; fi
    done
  fi
fi
JAVA="$JAVA_HOME/bin/java"
PRODUCT="$PWD/product/target/products/com.lanronia.repository.product/linux/gtk/$ARCH"
[ -d "$PRODUCT/plugins" ] || { echo "No product in $PRODUCT: run ./build.sh first." >&2; exit 1; }
plugin() { ls "$PRODUCT"/plugins/"$1"_*.jar 2>/dev/null | head -n 1; }
STATE="${LANRONIA_STATE_DIR:-${XDG_STATE_HOME:-$HOME/.local/state}/lanronia-studio}"
mkdir -p "$STATE"
PORT=54333        # ERRepoIdentifiers.DEFAULT_PORT
TLS_PORT=54334
STOREPASS=changeit

# A self-signed key for the server's TLS port, and a trust store holding its certificate.
if [ ! -f "$STATE/server.p12" ]; then
  "$JAVA_HOME/bin/keytool" -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias repo-server \
      -dname CN=localhost -ext SAN=dns:localhost -keystore "$STATE/server.p12" -storetype PKCS12 \
      -storepass "$STOREPASS" -keypass "$STOREPASS" >/dev/null 2>&1
  "$JAVA_HOME/bin/keytool" -exportcert -alias repo-server -keystore "$STATE/server.p12" -storepass "$STOREPASS" \
      -file "$STATE/server.cer" >/dev/null 2>&1
  "$JAVA_HOME/bin/keytool" -importcert -noprompt -alias repo-server -file "$STATE/server.cer" \
      -keystore "$STATE/trust.p12" -storetype PKCS12 -storepass "$STOREPASS" >/dev/null 2>&1
fi

# The master password of the secure storage that keeps a remembered log in password.
if [ ! -f "$STATE/secure-storage-password" ]; then
  (umask 077 && head -c 24 /dev/urandom | base64 > "$STATE/secure-storage-password")
fi

listening() { (exec 3<>"/dev/tcp/localhost/$1") 2>/dev/null; }
SERVER="$(plugin com.lanronia.repository.errepo.server)"
if [ -n "$SERVER" ] && ! listening "$PORT"; then
  CP="$SERVER:$(plugin com.lanronia.repository.errepo.client):$(plugin org.eclipse.equinox.common)"
  nohup "$JAVA" -cp "$CP" com.lanronia.repository.errepo.server.RepoServer --port "$PORT" \
      --tls-port "$TLS_PORT" --keystore "$STATE/server.p12" --storepass "$STOREPASS" \
      --admin Admin admin > "$STATE/server.log" 2>&1 &
  echo "Repository server started (pid $!): server localhost, port $PORT (TLS port $TLS_PORT), user Admin/admin; log $STATE/server.log"
  for _ in $(seq 1 50); do listening "$PORT" && break; sleep 0.2; done
fi

exec "$JAVA" -Djavax.net.ssl.trustStore="$STATE/trust.p12" -Djavax.net.ssl.trustStorePassword="$STOREPASS" \
    -jar "$(plugin org.eclipse.equinox.launcher)" -consoleLog -data "$STATE/instance" \
    -eclipse.keyring "$STATE/secure_storage" -eclipse.password "$STATE/secure-storage-password" "$@"
